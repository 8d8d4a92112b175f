// Stand-in for the image chooser library's manager (com.kbeanie:imagechooser, not served): 291
// picks a picture through ACTION_GET_CONTENT, 294 takes one through ACTION_IMAGE_CAPTURE into a
// file of the app's cache; submit copies the picked picture to a file and reports it.
package com.kbeanie.imagechooser.api;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
  private static final int CHOOSE_IMAGE = 291;
  private final Fragment fragment;
  private final int type;
  private ImageChooserListener listener;
  private String filePath;

  /**
   * shouldCreateThumbnails is ignored, so no thumbnails are made, whereas the real manager writes
   * thumbnail files when it is true.
   */
  public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
    this.fragment = fragment;
    this.type = type;
  }

  public void setImageChooserListener(ImageChooserListener listener) {
    this.listener = listener;
  }

  private File folder() {
    File folder = new File(fragment.getActivity().getCacheDir(), "imagechooser");
    folder.mkdirs();
    return folder;
  }

  public void clearOldFiles() {
    File[] files = folder().listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  public String choose() throws Exception {
    filePath = new File(folder(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
    Intent intent;
    if (type == CHOOSE_IMAGE) {
      intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    } else {
      intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
    }
    fragment.startActivityForResult(intent, type);
    return filePath;
  }

  public void reinitialize(String filePath) {
    this.filePath = filePath;
  }

  public void submit(int requestCode, Intent data) {
    try {
      if (requestCode == CHOOSE_IMAGE) {
        try (InputStream in = fragment.getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(filePath)) {
          byte[] buffer = new byte[8192];
          for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
          }
        }
      }
      // The listener hears this before submit returns, on the caller's thread, whereas the real
      // manager processes the picture on a worker thread.
      listener.onImageChosen(new ChosenImage(filePath));
    } catch (Exception e) {
      listener.onError(e.getMessage());
    }
  }
}
