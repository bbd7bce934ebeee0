/*
 * Collects a device name, starts an add-device request through PendingRequest.createTask with a
 * RequestCallback, and swaps the edit box for a progress bar while the request runs. When the
 * request finishes, a non-null result is formatted into digit groups and handed to a new
 * DeviceStatusFragment as the "ACCESS_CODE" argument, replacing the container; a null result shows
 * an error instead. The pendingRequest field is the state the steps share: it blocks a second
 * submission while set, and a finished request is handled only if it is still the one stored
 * there. onDestroy resets and clears it.
 */
package com.obmelia.uisdk.devices

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.auth.net.AddDeviceRequest
import app.auth.net.ManagedSession
import app.auth.net.PendingRequest
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import java.io.CharArrayWriter

class AddDeviceFragment : Fragment() {
  /**
   * Non-null while a request is outstanding; submitDeviceName starts nothing while it is set, and
   * onRequestResult compares against it by identity.
   */
  private var pendingRequest: ManagedSession? = null
  private val handler = Handler(Looper.getMainLooper())

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(LayoutIds.uisdk_fragment_add_device, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Resets the outstanding session and clears the field, so a later callback carrying that
    // session no longer matches and is ignored.
    pendingRequest?.apply {
      reset()
      pendingRequest = null
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Set up the add button click listener
    val addButton = view.findViewById<Button>(ResourceIds.addButton)
    addButton.setOnClickListener { submitDeviceName(this) }
  }

  companion object {
    private object DismissClickListener: DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
      }
    }

    private fun submitDeviceName(fragment: AddDeviceFragment) {
      val deviceNameEditText = fragment.requireView().findViewById<EditText>(ResourceIds.deviceNameEdit)
      val deviceName = deviceNameEditText.text.toString()
      // An empty name starts no request and shows an error dialog whose OK button only dismisses
      // it.
      if (deviceName.isNotEmpty()) {
        // Start the request to add the device only if there is no existing pending request
        if (fragment.pendingRequest == null) {
          // The returned session is stored before anything else, so a second tap on the button
          // finds it set and starts nothing.
          fragment.pendingRequest = PendingRequest.createTask(RequestCallback(fragment),
              AddDeviceRequest(deviceName))

          // Hide the keyboard
          fragment.handler.postDelayed(HideKeyboardRunnable(fragment), 100)

          // Hide the edit box and show the progress bar
          fragment.requireView().findViewById<EditText>(ResourceIds.deviceNameEdit).visibility = View.GONE
          fragment.requireView().findViewById<ProgressBar>(ResourceIds.progress).visibility = View.VISIBLE
        }
      } else {
        AlertDialog.Builder(fragment.context).run {
          setTitle(StringIds.uisdk_error_dialog_title)
          setMessage(StringIds.uisdk_add_device_name_missing)
          setPositiveButton(android.R.string.ok, DismissClickListener)
        }.run { create() }.run { show() }
      }
    }

    private class HideKeyboardRunnable(private val fragment: AddDeviceFragment): Runnable {
      override fun run() {
        // Hide the keyboard
        val imm = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.hideSoftInputFromWindow(fragment.requireView().findViewById<EditText>(ResourceIds.deviceNameEdit).windowToken, 0)
      }
    }

    private class RequestCallback(private val fragment: AddDeviceFragment): app.auth.net.RequestCallback<String> {
      override fun onRequestFinished(request: ManagedSession?, result: String?, error: Exception?) {
        onRequestResult(fragment, request, result)
      }
    }

    private fun onRequestResult(fragment: AddDeviceFragment, request: ManagedSession?, result: String?) {
      // A result is handled only if it belongs to the request still stored in the fragment.
      if (request === fragment.pendingRequest) {
        // Forget about the request
        fragment.pendingRequest = null

        // Handle the result
        if (result != null) {
          // Format the access code returned by the request
          val pattern = "### ### ###"
          val original = result
          val filtered = CharArrayWriter(pattern.length)
          var patternIndex = 0
          var nextSourceChar = 0

          // Walk the pattern; source characters that don't fit a placeholder are skipped
          while (patternIndex < pattern.length) {
            if (nextSourceChar >= original.length) {
              break
            }
            val patternItem = pattern[patternIndex]
            val c = original[nextSourceChar]
            when (patternItem) {
              '#' -> {
                if (Character.isDigit(c)) {
                  filtered.append(c)
                  ++patternIndex
                }
                ++nextSourceChar
              }
              '%' -> {
                if (Character.isLetterOrDigit(c)) {
                  filtered.append(c)
                  ++patternIndex
                }
                ++nextSourceChar
              }
              else -> {
                filtered.append(patternItem)
                ++patternIndex
                // The source character is consumed only when it equals the literal; otherwise it
                // stays to be tested against the next placeholder.
                if (c == patternItem) {
                  ++nextSourceChar
                }
              }
            }
          }
          val filteredStr = filtered.toString()

          // The formatted code reaches the status screen only through the "ACCESS_CODE" argument
          // of the fragment that replaces this one.
          val transaction = fragment.fragmentManager!!.beginTransaction()
          val statusFragment = DeviceStatusFragment()
          val bundle = Bundle()
          bundle.putString("ACCESS_CODE", filteredStr)
          statusFragment.arguments = bundle
          transaction.replace(ResourceIds.container, statusFragment)
          transaction.commit()
        } else {
          val activity = fragment.activity
          // A null result shows the request's error through the activity, and the screen stays as
          // it is.
          util.SdkHelpers.showRequestError(activity, request)
        }
      }
    }
  }
}
