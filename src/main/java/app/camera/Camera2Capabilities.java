/*
 * Fills the capability sets and flags inherited from Pusher using the Camera2 characteristics of
 * one camera id. All the work happens in the constructor, so an instance is a snapshot taken when
 * it is built. Raw constants become library enums through Camera2CameraMapper, and values it maps
 * to null are dropped. Sizes, fps, picture formats and image formats are only gathered once the
 * requested picture format is found among the stream outputs. Without that format, or without a
 * stream map, construction throws.
 */
package app.camera;

import controls.CameraDescriptor;
import controls.FlashMode;
import controls.PictureFormat;
import controls.SceneMode;
import controls.WhiteBalanceMode;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Set;

import mappers.Camera2CameraMapper;

import profiles.VideoProfiles;

import sizes.AspectRatios;
import sizes.Resolution;

import options.Pusher;

/**
 * The Camera2 classes used here exist from API level 21.
 */
@RequiresApi(21)
public class Camera2Capabilities extends Pusher {
    public Camera2Capabilities(
            @NonNull CameraManager manager,
            @NonNull String id,
            boolean flipped,
            int pictureFormat
    ) throws CameraAccessException {
        // One shared mapper turns every Camera2 constant below into an enum.
        Camera2CameraMapper mapper = Camera2CameraMapper.getInstance();
        // These characteristics of the requested id drive everything except the camera list.
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        // Walks every camera on the device, not only id, so cameras gets one entry per camera
        // whose facing is present and maps to a descriptor.
        for (String cameraId : manager.getCameraIdList()) {
            CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null) {
                CameraDescriptor camera = mapper.mapFacing(facing);
                if (camera != null) {
                    this.cameras.add(camera);
                }
            }
        }
        // Each white-balance constant is mapped, and those that map to null are skipped.
        int[] awbModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        for (int awbMode : awbModes) {
            WhiteBalanceMode whiteBalance = mapper.mapWhiteBalance(awbMode);
            if (whiteBalance != null) {
                this.whiteBalanceModes.add(whiteBalance);
            }
        }
        // OFF is added before any check, so a camera without a flash unit still reports OFF. With
        // a flash unit, each AE mode can add several flash modes because mapFlash returns a set.
        this.flashModes.add(FlashMode.OFF);
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable != null && flashAvailable) {
            int[] aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            for (int aeMode : aeModes) {
                Set<FlashMode> set = mapper.mapFlash(aeMode);
                this.flashModes.addAll(set);
            }
        }
        // OFF is always offered; device scene modes that map are added after it.
        this.sceneModes.add(SceneMode.OFF);
        int[] availableSceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int availableSceneMode : availableSceneModes) {
            SceneMode sceneMode = mapper.mapSceneMode(availableSceneMode);
            if (sceneMode != null) {
                this.sceneModes.add(sceneMode);
            }
        }
        // Zoom counts as supported only above 1.0. A maximum of 1.0 gives false, and a missing key
        // leaves the field untouched.
        Float zoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (zoom != null) {
            this.zoomSupported = zoom > 1.0f;
        }
        // One AF, AE or AWB region above zero is enough. AF 0, AE 1 and AWB 0 give true, and a
        // null counts as no region.
        Integer maxRegionAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxRegionAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxRegionAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        this.autoFocusSupported =
                (maxRegionAf != null && maxRegionAf > 0) ||
                        (maxRegionAe != null && maxRegionAe > 0) ||
                        (maxRegionAwb != null && maxRegionAwb > 0);
        // Compensation in EV is index times step. A range of [-12, 12] with a step of 1/6 gives
        // -2.0 to 2.0. A missing key or a zero step leaves both bounds untouched.
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational rational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        if (range != null && rational != null) {
            if (rational.floatValue() != 0.0f) {
                this.minExposureCompensation = ((float) range.getLower().intValue()) * rational.floatValue();
                this.maxExposureCompensation = ((float) range.getUpper().intValue()) * rational.floatValue();
            }
        }
        boolean exposureSupported = true;

        // Support is false when either bound is 0.0. For example, [0, 4] with step 1/2 gives min
        // 0.0 and max 2.0, so the result is false.
        this.exposureCompensationSupported = (this.minExposureCompensation == 0.0f || this.maxExposureCompensation == 0.0f) ? false : exposureSupported;
        android.hardware.camera2.params.StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap != null) {
            android.hardware.camera2.params.StreamConfigurationMap map = streamConfigurationMap;
            // Searches the output formats one by one for pictureFormat. On a match, the block
            // fills every size and format set and then breaks, so it runs at most once.
            int[] outputFormats = map.getOutputFormats();
            int index = 0;
            boolean found = false;
            int length = outputFormats.length;
            while (true) {
                if (index >= length) {
                    break;
                }
                int candidateFormat = outputFormats[index];
                if (candidateFormat == pictureFormat) {
                    found = true;
                    Size[] outputSizes = map.getOutputSizes(pictureFormat);
                    for (Size size : outputSizes) {
                        // flipped swaps the axes, so 4000x3000 is stored as 3000x4000. The aspect
                        // ratio is built from the swapped pair too.
                        int width = flipped ? size.getHeight() : size.getWidth();
                        int height = flipped ? size.getWidth() : size.getHeight();
                        this.pictureSizes.add(new Resolution(width, height));
                        this.pictureAspectRatios.add(AspectRatios.of(
                                width,
                                height
                        ));
                    }
                    // Asks VideoProfiles for this camera's profile, capped only at MAX_VALUE by
                    // MAX_VALUE. The profile's frame size then caps the recorder sizes, so a
                    // 1920x1080 profile drops 3840x2160. The cap is checked before any swap.
                    CamcorderProfile camcorderProfile = VideoProfiles.getForCameraId(id, new Resolution(Integer.MAX_VALUE, Integer.MAX_VALUE));
                    Resolution videoProfileMaximumSize = new Resolution(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                    Size[] outputSizes2 = map.getOutputSizes(android.media.MediaRecorder.class);
                    for (Size size2 : outputSizes2) {
                        if (size2.getWidth() <= videoProfileMaximumSize.getWidth() && size2.getHeight() <= videoProfileMaximumSize.getHeight()) {
                            int width = flipped ? size2.getHeight() : size2.getWidth();
                            int height = flipped ? size2.getWidth() : size2.getHeight();
                            this.videoSizes.add(new Resolution(width, height));
                            this.videoAspectRatios.add(AspectRatios.of(
                                    width,
                                    height
                            ));
                        }
                    }
                    // Takes the smallest lower bound and the largest upper bound, so [15,30] and
                    // [30,60] give 15 and 60. The extreme seeds let the first range win. An empty
                    // array leaves the seeds, and a missing key gives 0 and 0.
                    Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    if (fpsRanges != null) {
                        this.minFps = Float.MAX_VALUE;
                        this.maxFps = -Float.MAX_VALUE;
                        for (Range<Integer> fpsRange : fpsRanges) {
                            this.minFps = Math.min(this.minFps, (float) fpsRange.getLower().intValue());
                            this.maxFps = Math.max(this.maxFps, (float) fpsRange.getUpper().intValue());
                        }
                    } else {
                        this.minFps = 0.0f;
                        this.maxFps = 0.0f;
                    }
                    // JPEG is always listed; DNG is added for each matching capability entry.
                    this.pictureFormats.add(PictureFormat.JPEG);
                    int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    if (capabilities != null) {
                        for (int capability : capabilities) {
                            // 3: RAW capability
                            if (capability == 3) {
                                PictureFormat dngFormat = PictureFormat.DNG;
                                this.pictureFormats.add(dngFormat);
                            }
                        }
                    }
                    // YUV_420_888 goes in first, then each output format whose bits per pixel is
                    // positive. Formats that report zero or less are left out.
                    this.imageFormats.add(ImageFormat.YUV_420_888);
                    for (int outputFormat : map.getOutputFormats()) {
                        if (ImageFormat.getBitsPerPixel(outputFormat) > 0) {
                            this.imageFormats.add(outputFormat);
                        }
                    }
                    break;
                } else {
                    index++;
                }
            }
            // found stays false only when the search ran out without a match. Then none of the
            // size or format sets was filled, and the constructor throws with the format in the
            // message.
            boolean format = found;
            if (!format) {
                throw new IllegalStateException("Picture format not supported: " + pictureFormat);
            }
        } else {
            throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");
        }
    }
}
