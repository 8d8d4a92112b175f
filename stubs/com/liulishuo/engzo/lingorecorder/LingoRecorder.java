// Stand-in for LingoRecorder (com.liulishuo.engzo:lingo-recorder, served only by jcenter, which is
// gone; the app calls it by renamed members). The microphone is a device: here it is the WAV file
// that the caller puts in `microphone`. Recording copies that file to the output path, reporting
// the volume of each 100 ms on the way; stopping reports the output file.
package com.liulishuo.engzo.lingorecorder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LingoRecorder {
  /** What the microphone hears. */
  public static File microphone;

  /** OnRecordStopListener. */
  public interface c_2 {
    void onRecordStop(Throwable error, a_2 result);

    /** OnRecordStopListener.Result. */
    class a_2 {
      private final String outputFilePath;

      a_2(String outputFilePath) {
        this.outputFilePath = outputFilePath;
      }

      /** getOutputFilePath */
      public String d() {
        return outputFilePath;
      }
    }
  }

  /** OnVolumeListener. */
  public interface VolumeListener {
    void onVolume(double level);
  }

  private c_2 stopListener;
  private VolumeListener volumeListener;
  private String outputFilePath;
  private Throwable error;

  /** setOnRecordStopListener */
  public void s(c_2 listener) {
    stopListener = listener;
  }

  /** setOnVolumeListener */
  public void t(VolumeListener listener) {
    volumeListener = listener;
  }

  /** start(outputFilePath) */
  public void w(String outputFilePath) {
    this.outputFilePath = outputFilePath;
    try {
      Files.copy(microphone.toPath(), new File(outputFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
      ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(microphone.toPath())).order(ByteOrder.LITTLE_ENDIAN);
      samples.position(Math.min(44, samples.limit()));
      // Every volume is reported here, before w returns, whereas the real recorder reports them as
      // it records, until x is called.
      while (volumeListener != null && samples.remaining() >= 3200) {
        double energy = 0;
        for (int i = 0; i < 1600; i++) {
          double s = samples.getShort() / 32768.0;
          energy += s * s;
        }
        volumeListener.onVolume(10 * Math.log10(energy / 1600 + 1e-10) + 100);
      }
    } catch (IOException | RuntimeException e) {
      error = e;
    }
  }

  /** stop() */
  public void x() {
    if (stopListener != null) {
      stopListener.onRecordStop(error, new c_2.a_2(outputFilePath));
    }
  }
}
