/*
 * Lets the user narrow a selection by textbook, unit module, unit and question category, then
 * hands the choices back to the calling screen. Initial choices come from the launch intent, and
 * the unit modules for the current textbook are fetched from the server. Child screens are opened
 * for each choice, and onActivityResult writes their answers into the shared fields before
 * refreshing the labels. The menu button returns all four values with the filterUnit result code.
 * The textbook must be assigned before refreshLabels or fetchUnitModules runs, because both read
 * it.
 */
package com.ll100.leaf.ui.teacher_cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import binding.bindView
import app.annotation.Layout
import com.ll100.leaf.R
import com.ll100.leaf.common.BaseActivity
import api.request2.SchoolbookUnitModuleListRequest as UnitModuleListRequest
import app.courseware.QuestionCategory as Category
import app.courseware.TextbookInfo as Schoolbook
import app.courseware.Subject
import app.courseware.CourseUnit as Unit
import app.courseware.Chapter as UnitModule
import com.ll100.leaf.ui.common.courseware.SchoolbookActivity
import com.ll100.leaf.ui.teacher_errorbag.FilterCategoryActivity
import com.ll100.leaf.ui.teacher_errorbag.FilterMainActivity
import com.ll100.leaf.ui.teacher_homework.PublishFilterDialog
import com.ll100.leaf.ui.teacher_homework.PublishResultCodes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rt.a_2

@Layout(R.layout.fragment_filter_by_unit)
class CartFilterByUnitActivity : BaseActivity() {

    val bookLayout: RelativeLayout by bindView(R.id.item_book)
    val textbookTextView: TextView by bindView(R.id.filter_schoolbook_tv)
    val unitModuleLayout: RelativeLayout by bindView(R.id.unit_module_layout)
    val unitLayout: RelativeLayout by bindView(R.id.unit_layout)
    val unitModuleTextView: TextView by bindView(R.id.filter_knowledge_tv)
    val unitTextView: TextView by bindView(R.id.filter_unit_tv)
    val categoryLayout: RelativeLayout by bindView(R.id.category_layout)
    val categoryTextView: TextView by bindView(R.id.filter_type_tv)

    /**
     * Unit, category and unit module can be set only inside this class, from the intent or from
     * child results.
     */
    var unit: Unit? = null
        private set
    var category: Category? = null
        private set
    lateinit var schoolbook: Schoolbook
    lateinit var subject: Subject
    var unitModule: UnitModule? = null
        private set
    /**
     * Empty until the first fetch succeeds. After that, each fetch swaps in a new list rather than
     * filling this one.
     */
    var unitModules = ArrayList<UnitModule>()

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)
        setPageTitle( "")

        // Textbook and subject use hard casts, so both extras must be present. The other three use
        // safe casts and become null if absent.
        schoolbook = intent.getSerializableExtra("schoolbook") as Schoolbook
        subject = intent.getSerializableExtra("subject") as Subject
        unitModule = intent.getSerializableExtra("filterUnitModule") as? UnitModule
        unit = intent.getSerializableExtra("filterUnit") as? Unit
        category = intent.getSerializableExtra("category") as? Category

        refreshLabels()
        fetchUnitModules()

        bookLayout.setOnClickListener {
            // Request code 0 is shared with the unit dialog, so the result handler tells the two
            // apart by result code, not request code.
            startActivityForResult(a_2.g(this@CartFilterByUnitActivity, SchoolbookActivity::class.java, arrayOf()), 0)

        }

        categoryLayout.setOnClickListener {
            startActivityForResult(a_2.g(this@CartFilterByUnitActivity, FilterCategoryActivity::class.java, arrayOf()), FilterMainActivity.categoryRequest.value())
        }

        // Any of the three optional selections may be null in the returned intent.
        showMenuButton("", View.OnClickListener() {

            val intent = Intent()

            intent.putExtra("schoolbook", schoolbook)
            intent.putExtra("unitModule", unitModule)
            intent.putExtra("unit", unit)
            intent.putExtra("category", category)
            setResult(ResultCodes.filterUnit.value(), intent)

            finish()
        })
    }

    /**
     * Bound only after modules load, so tapping the unit rows earlier does nothing.
     */
    private fun bindUnitClicks() {

        unitModuleLayout.setOnClickListener { openFilterDialog() }
        unitLayout.setOnClickListener { openFilterDialog() }
    }

    fun refreshLabels() {
        textbookTextView.text = schoolbook.fullname
        // A null value leaves the label's old text in place, which is why the result handler
        // blanks labels itself when clearing.
        if (unitModule != null) {
            unitModuleTextView.text = unitModule?.name
        }
        if (unit != null) {
            unitTextView.text = unit?.name
        }

        if (category != null) {
            categoryTextView.text = category!!.name
        }
    }

    fun openFilterDialog() {
        // The dialog gets the loaded module list and the current ids, which are null when nothing
        // is selected.
        startActivityForResult(a_2.g(this, PublishFilterDialog::class.java, arrayOf(
                "unitModules" to unitModules,
                "selectedUnitModuleId" to unitModule?.id,
                "selectedUnitId" to unit?.id
        )), 0)
    }

    fun fetchUnitModules() {
        val request = UnitModuleListRequest()
        request.configure(); request.setSchoolbookId(schoolbook.id)
        // Results are observed on the main thread because the success handler touches views
        // through bindUnitClicks.
        request(request).observeOn(AndroidSchedulers.mainThread()).subscribe({
            unitModules.clear()
            unitModules = it
            bindUnitClicks()
        }, {
            handleError(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) { return }

        //选择书本后
        if(resultCode==Activity.RESULT_OK){

            // Any RESULT_OK is read as a new textbook. The module and unit belonged to the old
            // book, so they are cleared, while the category is kept.
            schoolbook = data.getSerializableExtra("schoolbook") as Schoolbook

            //清空之前的单元和知识点
            unitModule = null
            unit = null
            unitModuleTextView.text = ""
            unitTextView.text = ""

            //  重新请求数据
            fetchUnitModules()
        }

        if (resultCode == PublishResultCodes.filterUnit.value()) {
            // -1 is returned when an extra is absent. If no module matches, both module and unit
            // become null. For example, module 7 with unit 12 looks for unit 12 only among module
            // 7's units.
            val selectedUnitModuleId = data.getLongExtra("selectedUnitModuleId", -1)
            val selectedUnitId = data.getLongExtra("selectedUnitId", -1)
            unitModule = unitModules.firstOrNull { it.id == selectedUnitModuleId }
            unit = unitModule?.units?.firstOrNull { it.id == selectedUnitId }

        }

        // Keyed on request code, unlike the branches above. A null category blanks the label
        // explicitly, since refreshLabels would skip it.
        if (requestCode == FilterMainActivity.categoryRequest.value()) {
             category = data.getSerializableExtra("category") as? Category
             categoryTextView.text = category?.name?:""

        }

        // Runs after every branch, so labels reflect whatever the fields now hold.
        refreshLabels()
    }
}
