/*
 * Shows an update prompt chosen by the launching intent's "mode" extra, downloads the file at the
 * "url" extra into the external cache as update.apk, and hands it to the package installer through
 * a FileProvider content URI. Mode 0 offers a dismiss button that finishes the activity, while
 * mode 1 offers only the update button. Both dialogs are non-cancelable. The alertDialog field is
 * shared across steps: a failed download and the return from the installer show it again so the
 * user can retry.
 */
package com.ll100.leaf.ui.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.widget.DownloadDialog;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

public class UpdateDialogActivity extends AppCompatActivity {

  private DownloadDialog downloadDialog;
  private AlertDialog alertDialog;
  private ThinDownloadManager downloadManager = new ThinDownloadManager();

  private String message;
  private String url;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_dialog);

    Intent intent = getIntent();

    // A missing extra defaults to 0, so it gets the optional dialog; any value other than 0 or 1
    // shows no dialog at all.
    int mode = intent.getIntExtra("mode", 0);

    message = intent.getStringExtra("message");
    url  = intent.getStringExtra("url");

    if (mode == 0) {
      showUpdateOptionalDialog();
    } else if (1 == mode) {
      showUpdateRequiredDialog();
    }
  }

  private void showUpdateOptionalDialog() {
    alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("检查到新版本");
    alertDialog.setMessage(message);
    alertDialog.setCancelable(false);
    // Only the optional mode has this button; it cancels the dialog and closes the activity.
    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "暂不更新", (dialog, which) -> {
      dialog.cancel();
      finish();
    });
    // AlertDialog closes itself after a button click, which is why the failure callback and
    // onActivityResult call alertDialog.show() again.
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新", (dialog, which) -> {
      download();
    });
    alertDialog.show();
  }

  private void showUpdateRequiredDialog() {
    alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("必须更新才能使用");
    alertDialog.setMessage(message);
    alertDialog.setCancelable(false);
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新", (dialog, which) -> {
      download();
    });
    alertDialog.show();
  }

  private void download() {
    final Uri onlineUri = Uri.parse(url);
    // The file name is fixed, so every download writes to the same path in the external cache
    // directory.
    final Uri localUri = Uri.parse(getExternalCacheDir().toString() + "/update.apk");

    downloadDialog = new DownloadDialog(this);
    downloadDialog.setCancelable(false);
    downloadDialog.show();

    DownloadRequest downloadRequest = new DownloadRequest(onlineUri)
      .setRetryPolicy(new DefaultRetryPolicy())
      .setDestinationURI(localUri)
      .setPriority(DownloadRequest.Priority.HIGH)
      .setDownloadListener(new DownloadStatusListener() {
        // The progress dialog is left open here and is only dismissed in onActivityResult, once
        // the installer returns.
        @Override public void onDownloadComplete(int id) {
          installApk(localUri);
        }

        @Override public void onDownloadFailed(int id, int errorCode, String errorMessage) {
          downloadDialog.dismiss();
          Toast.makeText(UpdateDialogActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
          alertDialog.show();
        }

        @Override public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
          downloadDialog.setProgress(progress);
        }
      });

    downloadManager.add(downloadRequest);
  }

  public void installApk(Uri destinationUri) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The file path is wrapped in a content URI under the authority from R.string.file_provider,
    // and FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
    intent.setDataAndType(FileProvider.getUriForFile(this, getString(R.string.file_provider), new File(destinationUri.getPath())), "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivityForResult(intent,0);
  }

  /**
   * Returns false without calling super, so key events skip the activity's default key handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * The request code and result are not checked, so any return from the installer, whether
   * installed or cancelled, closes the progress dialog and re-shows the prompt.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    downloadDialog.dismiss();
    alertDialog.show();
  }


}
