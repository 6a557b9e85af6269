/*
 * Loads the driver's working-hours settings through DriveKitTripAnalysis.getWorkingHours, builds a
 * scrollable form from them in code, and sends the edited values back with updateWorkingHours. The
 * form is built only after the load callback fires. When the callback brings no settings, a week
 * with weekends off and 8.0 to 18.0 hours is used instead. The Validate button reads every control
 * back into a new DKWorkingHours, and the screen closes only after a SUCCESS status.
 */
package com.melnebex.drivekit.tripanalysis.workinghours.activity

import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drivekit.tripanalysis.ui.R
import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.core.common.DKDay.Companion.toCalendarDay
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursStatus
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The driver's working hours as synced (a default week when none is stored), edited and sent back.
 */
class WorkingHoursActivity : AppCompatActivity() {
    /**
     * One form line per configured day. The form has no control for day and reverse, so they are
     * carried over from the loaded configuration and sent back unchanged.
     */
    private class DayRow(val day: DKDay, val reverse: Boolean, val worked: CheckBox, val start: EditText, val end: EditText)

    private lateinit var form: LinearLayout
    /**
     * Lazy so getString runs only once the activity has resources. The list position doubles as
     * the DKWorkingHoursTimeSlotStatus ordinal, both when preselecting and on save, so these three
     * names must stay in that enum's order.
     */
    private val statusNames by lazy {
        listOf(R.string.dk_working_hours_disabled, R.string.dk_working_hours_business, R.string.dk_working_hours_personal).map { getString(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_working_hours_title)
        form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(form) })
        // The query status is ignored: any response without working hours falls back to
        // defaultWorkingHours, and the isFinishing check drops responses that arrive after the
        // screen has started closing.
        DriveKitTripAnalysis.getWorkingHours(object : SyncWorkingHoursQueryListener {
            override fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
                if (!isFinishing) show(workingHours ?: defaultWorkingHours())
            }
        })
    }

    private fun show(workingHours: DKWorkingHours) {
        // Clearing first lets a later call replace the form instead of appending a second copy.
        form.removeAllViews()
        val enable = Switch(this).apply {
            setText(R.string.dk_working_hours_enable)
            isChecked = workingHours.enable
        }
        form.addView(enable)
        // statusSpinner adds its label and spinner to the form itself, so the order of these two
        // calls sets their order on screen, between the switch and the day rows.
        val inside = statusSpinner(R.string.dk_working_hours_inside, workingHours.insideHours)
        val outside = statusSpinner(R.string.dk_working_hours_outside, workingHours.outsideHours)
        val days = workingHours.dayConfiguration.map { config ->
            val row = LinearLayout(this)
            val dayRow = DayRow(config.day, config.reverse,
                CheckBox(this).apply {
                    // DateFormatSymbols.weekdays is indexed by Calendar day-of-week constants, 1
                    // for Sunday through 7 for Saturday, hence the toCalendarDay conversion before
                    // the lookup.
                    text = DateFormatSymbols.getInstance().weekdays[config.day.toCalendarDay()]
                    // Ticked means worked, so the box is the inverse of entireDayOff; save inverts
                    // it back.
                    isChecked = !config.entireDayOff
                },
                timeField(config.startTime), timeField(config.endTime))
            // Width 0 with weight 1 gives the checkbox and both time fields equal thirds of the
            // row.
            listOf(dayRow.worked, dayRow.start, dayRow.end).forEach { row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
            form.addView(row)
            dayRow
        }
        form.addView(Button(this).apply {
            setText(R.string.validate)
            setOnClickListener {
                // Spinner positions map straight to enum constants through values(); a time field
                // that hours cannot parse is sent as null.
                save(DKWorkingHours(enable.isChecked, DKWorkingHoursTimeSlotStatus.values()[inside.selectedItemPosition],
                    DKWorkingHoursTimeSlotStatus.values()[outside.selectedItemPosition],
                    days.map { DKWorkingHoursDayConfiguration(it.day, !it.worked.isChecked, it.reverse, hours(it.start), hours(it.end)) }))
            }
        })
    }

    private fun save(workingHours: DKWorkingHours) {
        // Any status other than UpdateWorkingHoursStatus.SUCCESS shows the common error message
        // and keeps the form open for another try.
        DriveKitTripAnalysis.updateWorkingHours(workingHours) { status ->
            val success = status == UpdateWorkingHoursStatus.SUCCESS
            Toast.makeText(this, if (success) R.string.dk_working_hours_saved else R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
            if (success) finish()
        }
    }

    private fun statusSpinner(labelId: Int, status: DKWorkingHoursTimeSlotStatus) = Spinner(this).apply {
        form.addView(TextView(this@WorkingHoursActivity).apply { setText(labelId) })
        adapter = ArrayAdapter(this@WorkingHoursActivity, android.R.layout.simple_spinner_dropdown_item, statusNames)
        setSelection(status.ordinal)
        form.addView(this)
    }

    private fun timeField(hours: Double?) = EditText(this).apply {
        inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
        hint = "08:00"
        // Splits fractional hours into hours and rounded minutes: 17.75 gives 17 and round(0.75 *
        // 60) = 45, shown as "17:45". A null value leaves the field empty with only the hint.
        hours?.let { setText(String.format(Locale.ROOT, "%02d:%02d", it.toInt(), Math.round((it - it.toInt()) * 60))) }
    }

    /**
     * "8:30" gives 8.5; text that is not a time gives null.
     */
    private fun hours(field: EditText): Double? {
        val parts = field.text.toString().trim().split(':')
        // Text without a colon counts as whole hours, so "9" gives 9.0. An empty or non-numeric
        // hour, or a non-numeric minute part, gives null. Parts after a second colon are ignored.
        val hour = parts[0].toIntOrNull() ?: return null
        val minute = if (parts.size > 1) parts[1].toIntOrNull() ?: return null else 0
        return hour + minute / 60.0
    }

    /**
     * Fallback week: the feature is off, inside hours are BUSINESS and outside hours PERSONAL.
     * Each DKDay runs 8.0 to 18.0, with Saturday and Sunday marked entirely off.
     */
    private fun defaultWorkingHours() = DKWorkingHours(false, DKWorkingHoursTimeSlotStatus.BUSINESS, DKWorkingHoursTimeSlotStatus.PERSONAL,
        DKDay.values().map { DKWorkingHoursDayConfiguration(it, it == DKDay.SATURDAY || it == DKDay.SUNDAY, false, 8.0, 18.0) })
}
