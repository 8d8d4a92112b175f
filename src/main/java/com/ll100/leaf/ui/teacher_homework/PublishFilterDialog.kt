/*
 * Two linked single-choice lists. Tapping a module rebuilds the right-hand list from that module's
 * units, so the units shown always belong to the module tapped last. The incoming ids only restore
 * the earlier choice, and a tap on a unit ends the screen.
 */
package com.ll100.leaf.ui.teacher_homework

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.annotation.Layout
import app.courseware.Chapter
import binding.bindView
import com.ll100.leaf.R
import com.ll100.leaf.common.BaseActivity

/**
 * A dialog: the unit modules of "unitModules" beside the units of the one chosen, with
 * "selectedUnitModuleId" and "selectedUnitId" checked; a tapped unit goes back as
 * "selectedUnitModuleId" and "selectedUnitId" with [PublishResultCodes.filterUnit].
 */
@Layout(R.layout.dialog_publish_filter)
class PublishFilterDialog : BaseActivity() {
    val unitModuleListView: ListView by bindView(R.id.unit_module_list)
    val unitListView: ListView by bindView(R.id.unit_list)

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)
        // The extra is required: without it, casting null to the non-null List throws.
        val unitModules = intent.getSerializableExtra("unitModules") as List<Chapter>
        unitModuleListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, unitModules.map { it.name })
        // Passing -1 as the unit id asks for no unit to be checked in the module just tapped.
        unitModuleListView.setOnItemClickListener { _, _, position, _ -> showUnits(unitModules[position], -1) }
        // getLongExtra gives -1 when the id is absent, and indexOfFirst gives -1 when nothing
        // matches. In either case the units list stays empty until a module is tapped.
        val selected = unitModules.indexOfFirst { it.id == intent.getLongExtra("selectedUnitModuleId", -1) }
        if (selected >= 0) {
            unitModuleListView.setItemChecked(selected, true)
            showUnits(unitModules[selected], intent.getLongExtra("selectedUnitId", -1))
        }
    }

    fun showUnits(unitModule: Chapter, selectedUnitId: Long) {
        unitListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, unitModule.units.map { it.name })
        unitListView.clearChoices()
        val selected = unitModule.units.indexOfFirst { it.id == selectedUnitId }
        if (selected >= 0) {
            unitListView.setItemChecked(selected, true)
        }
        // The listener captures unitModule, so the result names the module whose units are on
        // screen; 104 is the code the caller checks.
        unitListView.setOnItemClickListener { _, _, position, _ ->
            setResult(PublishResultCodes.filterUnit.value(), Intent()
                .putExtra("selectedUnitModuleId", unitModule.id)
                .putExtra("selectedUnitId", unitModule.units[position].id))
            finish()
        }
    }
}
