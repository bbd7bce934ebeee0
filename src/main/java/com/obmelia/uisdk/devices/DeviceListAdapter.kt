/*
 * Binds each AuthParams to a list row showing the nickname and model, a short-format last-use
 * date, and a switch for the lock state that is hidden for the current device. Turning the switch
 * reports the row position and the new checked state through the listener. A caller can set
 * suppressCallback to swallow one reported change.
 */
package com.obmelia.uisdk.devices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.auth.net.AuthParams
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DeviceListAdapter(private val context: Context, val devices: Array<AuthParams>) : ArrayAdapter<AuthParams>(context, LayoutIds.uisdk_device_list_item, devices) {

  interface OnLockChangedListener {
    fun onLockChanged(position: Int, isLocked: Boolean)
  }

  /**
   * When true, the next switch change that finds a listener set is not reported, and the flag is
   * cleared. While no listener is set, the flag stays as it is.
   */
  var suppressCallback: Boolean = false
  var listener: OnLockChangedListener? = null

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val device = devices[position]
    // status: only "locked" counts as locked; any other value, including null,
    // leaves the row unlocked.
    val isLocked = device.status == "locked"
    val row: View = convertView ?: LayoutInflater.from(context)
        .inflate(LayoutIds.uisdk_device_list_item, parent, false)

    val deviceName = row.findViewById(ResourceIds.device_list_name) as TextView
    val deviceInfo = row.findViewById(ResourceIds.device_list_last_use) as TextView
    val deviceLock: Switch = row.findViewById(ResourceIds.device_lock)

    // The current device's own row gets no lock switch.
    if (device.thisDevice) {
      deviceLock.visibility = View.GONE
    } else {
      deviceLock.visibility = View.VISIBLE
    }

    // The switch shows the unlocked state, so checked means not locked. A row recycled from another
    // position drops its listener first, so setting the new state locks or unlocks nothing.
    if (deviceLock.tag != position) deviceLock.setOnCheckedChangeListener(null)
    deviceLock.isChecked = !isLocked
    deviceLock.tag = position

    deviceLock.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
      override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The position comes from the tag set when the row was last bound, and it is read when the
        // switch changes.
        val tag = buttonView.tag as Int
        listener?.apply {
          if (suppressCallback)
            // The flag is cleared here, so it swallows only the next change.
            suppressCallback = false
          else
            onLockChanged(tag, isChecked)
        }
      }
    })

    deviceName.text = device.nickname + " - " + device.deviceModel
    // A missing, empty or unparseable lastTimeUsed leaves the last-use date blank.
    val date = device.lastTimeUsed?.takeIf { it.isNotEmpty() }?.let { parseDate(it) }
    val dateString = date?.run {
      Calendar.getInstance()
      DateFormat.getDateInstance(DateFormat.SHORT).format(this)
    } ?: ""
    // A blank dateString still fills the format string, leaving the date part empty.
    deviceInfo.text = context.getString(StringIds.uisdk_device_last_use, dateString)

    return row
  }

  companion object {
    /**
     * Expects a date, a time and a zone name, each separated by a single space. Text that does not
     * match throws ParseException, and the method then returns null.
     */
    fun parseDate(dateString: String): Date? {
      val formatter = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'zzz", Locale.US)
      return try {
        formatter.parse(dateString)
      } catch (e: ParseException) {
        null
      }
    }
  }
}
