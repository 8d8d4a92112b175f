/*
 * Runs pending cache migrations behind a progress dialog. On success it sets the result code
 * MIGRATION_REQUEST_CODE, which LaunchActivity checks, and then finishes. On failure it shows a
 * dialog that lets the user retry or clear data and restart. Each attempt's subscription goes into
 * disposables, so it is cleared when the activity is destroyed.
 */
package com.ll100.leaf.ui.common

import android.app.AlertDialog
import android.os.Bundle
import app.annotation.Layout as Layout2
import com.ll100.leaf.R
import com.ll100.leaf.common.BaseActivity
import androidx.core.content.ContextCompat
import migration.CacheMigrator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

@Layout2(R.layout.activity_migration)
class MigrationActivity : BaseActivity() {
    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)

        this.updateStatusBarColor(ContextCompat.getColor(this, R.color.default_background_color))

        showProgress("正在更新新版本数据...")
        startMigration()
    }

    /**
     * Local extension that lets the subscription chain in startMigration end by adding itself to
     * the composite.
     */
    fun Disposable.addToComposite(composite: CompositeDisposable) {
        composite.add(this)
    }

    private fun startMigration() {
        CacheMigrator(apiService, sessionState).runPendingMigrations(this)
            .subscribe(::onMigrationSuccess, ::onMigrationError)
            .addToComposite(disposables)
    }

    private fun onMigrationSuccess(message: String) {
        setResult(LaunchActivity.MIGRATION_REQUEST_CODE)
        finish()
    }

    private fun onMigrationError(error: Throwable) {
        dismissCurrentDialog()
        showMigrationFailedDialog()
    }

    private fun showMigrationFailedDialog() {
        val builder = AlertDialog.Builder(this)
        // Not cancelable, so back presses and outside taps cannot close it, and the two buttons
        // are the only ways out.
        builder.setCancelable(false)
        builder.setTitle("数据迁移失败")
        builder.setMessage("是否要重新迁移，如多次迁移失败请尝试清除数据或者重新安装")
        builder.setNegativeButton("清除数据") { di, _ -> clearPreferencesAndRestart() }
        builder.setPositiveButton("重新迁移") { di, _ -> startMigration() }
        showAlertBuilder(builder)
    }
}
