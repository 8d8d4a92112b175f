/*
 * Fills the capability sets and flags inherited from Pusher using the parameters of an opened
 * legacy android.hardware.Camera, all in the constructor. Facings come from the static camera
 * list. String modes become enums through LegacyCameraMapper, and values it maps to null are
 * dropped. Sizes, fps and formats come straight from the parameter lists. fixMaximumResolution
 * swaps width and height of every stored picture and video size.
 */
package app.camera;

import controls.CameraDescriptor;
import controls.FlashMode;
import controls.PictureFormat;
import controls.SceneMode;
import controls.WhiteBalanceMode;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import androidx.annotation.NonNull;

import java.util.List;

import mappers.LegacyCameraMapper;

import profiles.VideoProfiles;

import sizes.AspectRatios;
import sizes.Resolution;

import options.Pusher;

public class LegacyCameraCapabilities extends Pusher {
    /**
     * Preview fps ranges are reported scaled by 1000, so this turns 30000 into 30.0.
     */
    private static final float FPS_DIVISOR_MILLI = 1000.0f;

    /**
     * pictureFormat is used only as the first argument to VideoProfiles.getForCamera. It does not
     * filter the picture sizes.
     */
    public LegacyCameraCapabilities(@NonNull Camera.Parameters parameters, int pictureFormat, boolean fixMaximumResolution) {
        super();
        LegacyCameraMapper mapper = LegacyCameraMapper.getInstance();
        // One CameraInfo is reused, and getCameraInfo overwrites it for each index before its
        // facing is mapped.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int size = Camera.getNumberOfCameras();
        for (int i = 0; i < size; i++) {
            Camera.getCameraInfo(i, info);
            CameraDescriptor camera = mapper.mapFacing(info.facing);
            if (camera != null) {
                this.cameras.add(camera);
            }

        }
        // A null list means the parameters report no white-balance choices, so none are added.
        List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            for (String value : supportedWhiteBalance) {
                WhiteBalanceMode whiteBalance = mapper.mapWhiteBalance(value);
                if (whiteBalance != null) {
                    this.whiteBalanceModes.add(whiteBalance);
                }
            }
        }
        // OFF is always first, so a camera with a null or empty flash list still reports OFF.
        this.flashModes.add(FlashMode.OFF);
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            for (String value : supportedFlashModes) {
                FlashMode flash = mapper.mapFlash(value);
                if (flash != null) {
                    this.flashModes.add(flash);
                }
            }
        }
        // OFF is always first; scene modes the camera lists are added only when they map.
        this.sceneModes.add(SceneMode.OFF);
        List<String> supportedSceneModes = parameters.getSupportedSceneModes();
        if (supportedSceneModes != null) {
            for (String value : supportedSceneModes) {
                SceneMode sceneMode = mapper.mapSceneMode(value);
                if (sceneMode != null) {
                    this.sceneModes.add(sceneMode);
                }
            }
        }
        this.zoomSupported = parameters.isZoomSupported();
        // Only the "auto" focus mode counts, so a camera that lists only other focus modes reports
        // false.
        this.autoFocusSupported = parameters.getSupportedFocusModes().contains("auto");
        // Compensation in EV is index times step. Indices -12 and 12 with a step of about 0.1667
        // give about -2.0 and 2.0. Support is false only when both indices are 0.
        float step = parameters.getExposureCompensationStep();
        this.minExposureCompensation = ((float) parameters.getMinExposureCompensation()) * step;
        this.maxExposureCompensation = ((float) parameters.getMaxExposureCompensation()) * step;
        boolean exposureSupported = true;
        if (parameters.getMinExposureCompensation() == 0 && parameters.getMaxExposureCompensation() == 0) {
            exposureSupported = false;
        }
        this.exposureCompensationSupported = exposureSupported;
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size pictureSize : supportedPictureSizes) {
            // A swap turns 4000x3000 into 3000x4000 before the size and its aspect ratio are
            // stored.
            int width = fixMaximumResolution ? pictureSize.height : pictureSize.width;
            int height = fixMaximumResolution ? pictureSize.width : pictureSize.height;
            this.pictureSizes.add(new Resolution(width, height));
            this.pictureAspectRatios.add(AspectRatios.of(
                    width,
                    height
            ));
        }
        // The profile's frame size caps the video sizes, so a 1920x1080 profile drops 3840x2160.
        // The cap is checked on the unswapped size.
        CamcorderProfile camcorderProfile = VideoProfiles.getForCamera(pictureFormat, new Resolution(Integer.MAX_VALUE, Integer.MAX_VALUE));
        Resolution videoProfileMaximumSize = new Resolution(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        // A null video-size list means video uses the preview sizes, so those are filtered with
        // the same cap and swap.
        List<Camera.Size> supportedVideoSizes = parameters.getSupportedVideoSizes();
        if (supportedVideoSizes != null) {
            for (Camera.Size videoSize : supportedVideoSizes) {
                if (videoSize.width <= videoProfileMaximumSize.getWidth() && videoSize.height <= videoProfileMaximumSize.getHeight()) {
                    int width = fixMaximumResolution ? videoSize.height : videoSize.width;
                    int height = fixMaximumResolution ? videoSize.width : videoSize.height;
                    this.videoSizes.add(new Resolution(width, height));
                    this.videoAspectRatios.add(
                            AspectRatios.of(
                                    width,
                                    height
                            )
                    );
                }
            }
        } else {
            for (Camera.Size previewSize : parameters.getSupportedPreviewSizes()) {
                if (previewSize.width <= videoProfileMaximumSize.getWidth() && previewSize.height <= videoProfileMaximumSize.getHeight()) {
                    int width = fixMaximumResolution ? previewSize.height : previewSize.width;
                    int height = fixMaximumResolution ? previewSize.width : previewSize.height;
                    this.videoSizes.add(new Resolution(width, height));
                    this.videoAspectRatios.add(
                            AspectRatios.of(
                                    width,
                                    height
                            )
                    );
                }
            }
        }
        // Extreme seeds make the first range set both values. Ranges of [15000,30000] and
        // [30000,30000] give 15.0 and 30.0, and an empty list leaves the seeds.
        this.minFps = Float.MAX_VALUE;
        this.maxFps = -Float.MAX_VALUE;
        List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        for (int[] fpsRange : supportedPreviewFpsRange) {
            float min = fpsRange[0] / FPS_DIVISOR_MILLI;
            float max = fpsRange[1] / FPS_DIVISOR_MILLI;
            this.minFps = Math.min(this.minFps, min);
            this.maxFps = Math.max(this.maxFps, max);
        }
        // Picture formats hold JPEG alone, and image formats hold the single constant 17 instead
        // of a list read from the device.
        this.pictureFormats.add(PictureFormat.JPEG);
        this.imageFormats.add(17);
    }
}
