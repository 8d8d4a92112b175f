// Stand-in for the image chooser library's callback (com.kbeanie:imagechooser, not served).
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
  void onImageChosen(ChosenImage image);

  void onError(String reason);
}
