/*
 * Builds and shows the app's modal dialogs and holds two small checks, one on the app code and one
 * on network state. Each show method follows the same order: create a Dialog, request no title
 * before setting the content view, find views by id, attach click and focus listeners, set the
 * window background, then show. Work after a button press happens in separate listener objects,
 * which receive the dialog so they can dismiss it; results reach the caller through
 * ConfirmCallback, CacheCallback or a category click listener. Each show method catches and prints
 * any exception, so a missing view or a null window leaves no dialog instead of a crash.
 */
package app.callbacks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.k4.R
import adapters.ActionClickListener
import adapters.ActionClickListener2
import adapters.CallbackDialogClickListener
import adapters.CategoryAdapter
import adapters.ExpandableTextAdapter
import androidx.core.content.ContextCompat
import app.database.AppPrefs
import app.database.StoreNames
import app.interfaces.ConfirmCallback
import app.interfaces.CacheCallback
import app.listeners.DialogDismissListener

object DialogHelper {

    /**
     * Creates a base Dialog with common setup (request feature, content view, transparent background).
     * Call dialog.show() after setting any additional configuration.
     */
    fun createDialog(context: Context, layoutId: Int): Dialog {
        val dialog = Dialog(context)
        // A window feature has to be requested before content is added, so this call must stay
        // ahead of setContentView or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // A transparent window background lets only the layout's own drawing show around the
        // content; the list dialogs replace it with the overlay color instead.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog.window?.attributes
        // The animation style is written into the window's attributes before show, which is when
        // the enter animation is applied.
        params?.windowAnimations = R.style.DialogAnimationBottomToTop
        return dialog
    }

    /**
     * Returns true if the code computed from the application id matches the stored value,
     * or if the check itself fails.
     */
    fun isAppValid(): Boolean {
        return try {
            // Dots are removed before the code is computed, so "com.velbevel.k4" becomes
            // "comdevcoderk4".
            val appName = "com.velbevel.k4".replace(".", "")
            val appNamePrefValue = AppUtils.computeAppCode(appName)
            // With no prefs object or no stored key, the computed code is compared against the
            // fixed default string, so the result then depends only on computeAppCode.
            appNamePrefValue == (AppPrefs.prefs?.getString("app_sorting", "3151345223154518114")
                ?: "3151345223154518114")
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Sets the focus highlight listener on a button.
     */
    fun setFocusHighlight(button: Button, context: Context) {
        // Uses the same listener class that the other dialogs assign through
        // onFocusChangeListener; the rename, parental password and permission dialogs go through
        // this helper.
        button.setOnFocusChangeListener(
            ButtonFocusListener(button, context)
        )
    }

    /**
     * Yes/No prompt; a null or empty title or description keeps whatever text the layout already
     * has. Yes goes to CallbackDismissClickListener and No to DismissClickListener, both given the
     * callback, the dialog and 1, so the answer reaches callBack only through those listeners.
     */
    @JvmStatic
    fun showConfirmationDialog(
        context: Context,
        title: String?,
        description: String?,
        callBack: ConfirmCallback
    ) {
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.confirmation_dialog)
            val window = dialog.window
            // Touches outside the dialog are ignored, but setCancelable is left at its default, so
            // the back key can still close it without either button running.
            dialog.setCanceledOnTouchOutside(false)
            if (window != null) {
                val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
                val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
                // Both the text and the view are checked, so a layout without tv_title or an empty
                // argument both simply leave the title as it is.
                if (!title.isNullOrEmpty() && tvTitle != null) {
                    tvTitle.text = title
                }
                if (!description.isNullOrEmpty() && tvDescription != null) {
                    tvDescription.text = description
                }
                val btnPositive = dialog.findViewById<Button>(R.id.btn_yes)
                btnPositive.setOnClickListener(CallbackDismissClickListener(callBack, dialog, 1))
                val btnNeutral = dialog.findViewById<Button>(R.id.btn_no)
                btnNeutral.setOnClickListener(DismissClickListener(callBack, dialog, 1))
                btnPositive.onFocusChangeListener = ButtonFocusListener(btnPositive, context)
                btnNeutral.onFocusChangeListener = ButtonFocusListener(btnNeutral, context)
                // The window was checked as non-null just above, so this non-null assertion cannot
                // fail here.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refresh prompt whose message depends on type; a null context returns before any dialog is
     * built. The Yes and No listeners get 0 where the confirmation dialog passes 1.
     */
    @JvmStatic
    fun showRefreshDataDialog(context: Context?, type: String, callBack: ConfirmCallback) {
        if (context == null) return
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.refresh_data_alert)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            if (window != null) {
                val btnPositive = dialog.findViewById<Button>(R.id.btn_yes)
                val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
                btnPositive.setOnClickListener(CallbackDismissClickListener(callBack, dialog, 0))
                val btnNeutral = dialog.findViewById<Button>(R.id.btn_no)
                btnNeutral.setOnClickListener(DismissClickListener(callBack, dialog, 0))
                if (tvDescription != null) {
                    // Each category type shares the message of its content type, so
                    // "movie_category" shows the same text as "movie"; any other value, such as
                    // "radio", falls back to the generic refresh question.
                    tvDescription.text = when (type) {
                        "live" -> context.getString(R.string.do_you_want_to_refresh_live)
                        "movie" -> context.getString(R.string.do_you_want_refresh_movies)
                        "series" -> context.getString(R.string.do_you_want_to_refresh_series)
                        "movie_category" -> context.getString(R.string.do_you_want_refresh_movies)
                        "series_category" -> context.getString(R.string.do_you_want_to_refresh_series)
                        "live_category" -> context.getString(R.string.do_you_want_to_refresh_live)
                        else -> context.getString(R.string.do_you_want_to_refresh)
                    }
                }
                btnPositive.onFocusChangeListener = ButtonFocusListener(btnPositive, context)
                btnNeutral.onFocusChangeListener = ButtonFocusListener(btnNeutral, context)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Full-screen list of EPG entries shown on the category dialog layout, with the overlay color
     * as background; the only control is the cancel icon, which dismisses through
     * DialogDismissListener.
     */
    fun showEpgDialog(context: Context, listings: MutableList<EpgListing?>) {
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.show_category_dialog)
            if (dialog.window != null) {
                val btnCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
                val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
                // If the layout has no recyclerView, the safe calls skip the list setup and the
                // cancel icon is still wired.
                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val expandableTextAdapter = ExpandableTextAdapter(context, listings, false)
                recyclerView?.adapter = expandableTextAdapter
                btnCancel.setOnClickListener(DialogDismissListener(dialog, 1))

                dialog.window!!
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                dialog.window!!
                    .setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlay)))
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Full-screen category picker built on createDialog; categoryModel is passed to the adapter
     * along with the list, and the caller's listener is wrapped so a pick also closes the dialog.
     */
    @JvmStatic
    fun showCategoryDialog(
        context: Activity,
        listCategory: ArrayList<CategoryModel>,
        categoryModel: CategoryModel?,
        clickListener: CategoryAdapter.OnCategoryClickListener
    ) {
        try {
            val dialog = createDialog(context, R.layout.show_category_dialog)
            val btnCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            if (recyclerView != null) {
                val filterAdapter = CategoryAdapter(
                    listCategory,
                    context,
                    categoryModel,
                    recyclerView,
                    null,
                    object : CategoryAdapter.OnCategoryClickListener {
                        // The caller's listener runs first and the dialog is dismissed afterwards,
                        // so the caller still sees an open dialog while it handles the chosen
                        // category.
                        override fun onCategoryClick(category: CategoryModel) {
                            clickListener.onCategoryClick(category)
                            dialog.dismiss()
                        }
                    })
                // Without a recyclerView no adapter is set, but the cancel icon below is still
                // given its listener.
                recyclerView.adapter = filterAdapter
            }
            btnCancel.setOnClickListener(DismissDialogClickListener(dialog, 3))

            dialog.window
                ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window
                ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlay)))
            // Showing a dialog over an activity that is finishing can throw because its window
            // token is going away, so the call is skipped in that case.
            if (!context.isFinishing()) {
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exit prompt with Yes/No labels set in code; Yes hands the dialog and the activity to
     * ActionClickListener2 with 5, and No only dismisses.
     */
    fun showExitDialog(activity: Activity) {
        try {
            val dialog = Dialog(activity)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.exit_alert)
            dialog.setCanceledOnTouchOutside(false)
            val window = dialog.window
            if (window != null) {
                val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
                // This null check guards only the text; the setOnClickListener call below runs on
                // the same reference, so a missing button throws there and the catch block leaves
                // no dialog.
                if (btnPositive != null) {
                    btnPositive.text = activity.getString(R.string.yes)
                }
                btnPositive.setOnClickListener(
                    ActionClickListener2(dialog, activity, 5)
                )
                val btnNeutral = dialog.findViewById<Button>(R.id.btn_negative)
                if (btnNeutral != null) {
                    btnNeutral.text = activity.getString(R.string.no)
                }
                btnNeutral.setOnClickListener(DismissDialogClickListener(dialog, 0))

                btnPositive.onFocusChangeListener = ButtonFocusListener(btnPositive, activity)
                btnNeutral.onFocusChangeListener = ButtonFocusListener(btnNeutral, activity)

                // On a TV or a TV box the dialog covers the screen with the
                // overlay color. Otherwise it keeps its layout size over a transparent background.
                if (AppUtils.isTvDevice(activity) || AppUtils.isTvBox(activity)) {
                    dialog.window!!
                        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    dialog.window!!
                        .setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.colorOverlay)))
                } else {
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

                if (!activity.isFinishing) {
                    dialog.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rename prompt prefilled with the category's current name, where a null name becomes an empty
     * field.
     */
    fun showRenamePlaylistDialog(activity: Activity, categoryModel: CategoryModel, callBack: CacheCallback) {
        try {
            val dialog = createDialog(activity, R.layout.rename_playlist_layout)
            dialog.setCanceledOnTouchOutside(false)
            var categoryName = categoryModel.categoryName
            if (categoryName == null) {
                categoryName = ""
            }
            val editRenamePlaylist = dialog.findViewById<EditText>(R.id.et_rename_playlist)
            if (editRenamePlaylist != null) {
                editRenamePlaylist.setText(categoryName)
            }
            val length = categoryName.length
            // A name of more than two characters puts the cursor just before its last character;
            // for example "News" has length 4, so the selection is set at 3. Names of two
            // characters or fewer keep the EditText's default cursor.
            if (length > 2) {
                try {
                    // The inner try keeps a failed selection from aborting the dialog, so the
                    // buttons are still wired and the dialog is still shown.
                    editRenamePlaylist!!.setSelection(categoryName.length - 1)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            if (btnPositive != null) {
                btnPositive.text = activity.getString(R.string.rename)
            }
            // The listener receives the EditText itself rather than its text, so it reads whatever
            // is typed at the moment Rename is pressed.
            btnPositive.setOnClickListener(
                CategoryRenameListener(editRenamePlaylist, activity, categoryModel, callBack, dialog)
            )
            val btnNeutral = dialog.findViewById<Button>(R.id.btn_negative)
            if (btnNeutral != null) {
                btnNeutral.text = activity.getString(R.string.cancel)
            }
            btnNeutral.setOnClickListener(DialogDismissListener(dialog, 2))
            setFocusHighlight(btnPositive, activity)
            setFocusHighlight(btnNeutral, activity)
            if (!activity.isFinishing) dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recording prompt. RecordingStartListener reads the file name and duration fields when
     * Start is pressed.
     */
    fun showRecordingDialog(context: Context, streamDataModel: StreamDataModel) {
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.recording_confirmaton_dialog)

            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            val btnNeutral = dialog.findViewById<Button>(R.id.btn_negative)
            val etDuration = dialog.findViewById<EditText>(R.id.et_duration)
            val etFileName = dialog.findViewById<EditText>(R.id.et_file_name)

            btnPositive.text = context.getString(R.string.start)
            btnPositive.setOnClickListener(
                RecordingStartListener(etFileName, etDuration, context, streamDataModel, dialog)
            )
            // Cancel only dismisses; the file name and duration fields are read nowhere else here.
            btnNeutral.setOnClickListener(DismissDialogAnyClickListener(dialog, 1))

            btnPositive.onFocusChangeListener = ButtonFocusListener(btnPositive, context)
            btnNeutral.onFocusChangeListener = ButtonFocusListener(btnNeutral, context)

            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The parameter is a plain Context, so unlike the Activity-based dialogs there is no
            // isFinishing check before showing.
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sort picker for one screen type. The stored order preselects a button. The positive button
     * hands the radio group to SortApplyClickListener, which applies the selection.
     */
    @JvmStatic
    fun showSortDialog(context: Context, screenType: String, callBack: CacheCallback) {
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.sort_alert_box)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            // All view lookups, the listener setup and show sit inside this check, so a null
            // window means nothing is shown.
            if (window != null) {
                val sortGroup = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)
                val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
                val btnNeutral = dialog.findViewById<Button>(R.id.btn_negative)
                val rbDefault = dialog.findViewById<RadioButton>(R.id.rb_Default)
                val rbLastAdded = dialog.findViewById<RadioButton>(R.id.rb_top_added)
                val rbChannelAsc = dialog.findViewById<RadioButton>(R.id.rb_channel_asc)
                val rbChannelDesc = dialog.findViewById<RadioButton>(R.id.rb_channel_desc)
                val rbAtoz = dialog.findViewById<RadioButton>(R.id.rb_atoz)
                val rbZtoa = dialog.findViewById<RadioButton>(R.id.rb_ztoa)

                btnPositive.onFocusChangeListener = ButtonFocusListener(btnPositive, context)
                btnNeutral.onFocusChangeListener = ButtonFocusListener(btnNeutral, context)
                // Every radio button gets the same focus scale factor of 1.09f, so any visible
                // option enlarges the same way under D-pad focus.
                rbDefault.onFocusChangeListener = ViewFocusScaleListener(rbDefault, 1.09f)
                rbLastAdded.onFocusChangeListener = ViewFocusScaleListener(rbLastAdded, 1.09f)
                rbAtoz.onFocusChangeListener = ViewFocusScaleListener(rbAtoz, 1.09f)
                rbZtoa.onFocusChangeListener = ViewFocusScaleListener(rbZtoa, 1.09f)
                rbChannelAsc.onFocusChangeListener = ViewFocusScaleListener(rbChannelAsc, 1.09f)
                rbChannelDesc.onFocusChangeListener = ViewFocusScaleListener(rbChannelDesc, 1.09f)

                // The two channel-order buttons start hidden, so only the "live" and "radio"
                // branches below can make them visible.
                rbChannelAsc!!.visibility = View.GONE
                rbChannelDesc!!.visibility = View.GONE

                // The stored order selects one button: "1" last added, "2" A to Z, "3" Z to A, "4"
                // channel ascending, "5" channel descending, and any other value, including none,
                // selects Default.
                when (StoreNames.getSortOrder(screenType)) {
                    "1" -> {
                        rbLastAdded!!.isChecked = true
                    }

                    "2" -> {
                        rbAtoz!!.isChecked = true
                    }

                    "3" -> {
                        rbZtoa!!.isChecked = true
                    }

                    "4" -> {
                        rbChannelAsc.isChecked = true
                    }

                    "5" -> {
                        rbChannelDesc.isChecked = true
                    }

                    else -> {
                        rbDefault!!.isChecked = true
                    }
                }

                // Visibility is set after the checked state. For example, "live" with stored order
                // "2" shows all six options with A to Z checked; "movie_category" keeps both
                // channel options hidden and also hides last added; any other type, such as
                // "movie", keeps only Default, last added, A to Z and Z to A.
                when (screenType) {
                    "live" -> {
                        rbLastAdded!!.visibility = View.VISIBLE
                        rbChannelAsc.visibility = View.VISIBLE
                        rbChannelDesc.visibility = View.VISIBLE
                    }

                    "radio" -> {
                        rbLastAdded!!.visibility = View.VISIBLE
                        rbChannelAsc.visibility = View.VISIBLE
                        rbChannelDesc.visibility = View.VISIBLE
                    }

                    "movie_category" -> rbLastAdded!!.visibility = View.GONE
                    "series_category" -> rbLastAdded!!.visibility = View.GONE
                    "live_category" -> rbLastAdded!!.visibility = View.GONE
                    else -> {
                        rbChannelAsc.visibility = View.GONE
                        rbChannelDesc.visibility = View.GONE
                    }
                }

                // This check runs after the screen-type branch, so an M3U login hides last added
                // on every screen, including "live" and "radio".
                if ((AppPrefs.prefs?.getString("login_type", "xtream code api")
                        ?: "xtream code api") == "xtream code m3u"
                ) {
                    rbLastAdded!!.visibility = View.GONE
                }

                btnNeutral.setOnClickListener(DismissDialogClickListener(dialog, 1))

                // The listener is given the whole RadioGroup, so the selection is read when Apply
                // is pressed, not when the dialog opens.
                btnPositive.setOnClickListener(
                    SortApplyClickListener(sortGroup, screenType, callBack, dialog)
                )

                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets or checks the parental password. An empty password means none exists yet, so both the
     * password and confirm fields are shown; otherwise only one field is shown and the button
     * becomes Unlock.
     */
    @JvmStatic
    fun showParentalPasswordDialog(
        context: Context,
        password: String?,
        callBack: ConfirmCallback
    ) {
        try {
            val dialog = createDialog(context, R.layout.parental_password_dialog)
            dialog.setCanceledOnTouchOutside(false)
            // The dialog cannot be cancelled by back press or by an outside touch, so it closes
            // only through its two buttons, and their listeners both get the callback.
            dialog.setCancelable(false)

            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
            val etConfirmPwd = dialog.findViewById<EditText>(R.id.etConfirmPass)
            val etPwd = dialog.findViewById<EditText>(R.id.etPwd)

            // A null password throws at this assertion, and the outer catch prints it, so no
            // dialog appears in that case.
            val noPasswordYet = password!!.isEmpty()
            if (noPasswordYet) {
                etConfirmPwd?.visibility = View.VISIBLE
                etPwd?.visibility = View.VISIBLE
            } else {
                etConfirmPwd?.visibility = View.GONE
                etPwd?.visibility = View.VISIBLE
                etPwd?.hint = context.getString(R.string.password)
                // In unlock mode the keyboard's action key is set to Go, because there is only one
                // field to fill.
                etPwd.imeOptions = EditorInfo.IME_ACTION_GO
                btnPositive.text = context.getString(R.string.unlock)
            }

            // The listener receives both fields, the mode flag and the stored password, and
            // decides at click time whether to save a new password or compare against the existing
            // one.
            btnPositive.setOnClickListener(
                ParentalPasswordClickListener(etPwd, noPasswordYet, etConfirmPwd, context, callBack, dialog, password)
            )
            // Cancel reports through CallbackDialogClickListener with 8, so the caller still hears
            // back when the user backs out.
            btnNegative.setOnClickListener(CallbackDialogClickListener(callBack, dialog, 8))

            setFocusHighlight(btnPositive, context)
            setFocusHighlight(btnNegative, context)
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the confirmation layout with fixed permission texts; OK goes to ActionClickListener
     * with the activity, the dialog and 7, and the other button only dismisses.
     */
    fun showPermissionDialog(activity: Activity) {
        try {
            val dialog = createDialog(activity, R.layout.confirmation_dialog)
            dialog.setCanceledOnTouchOutside(false)

            val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)

            if (tvTitle != null) {
                tvTitle.text = activity.getString(R.string.permission)
            }
            if (tvDescription != null) {
                tvDescription.text = activity.getString(R.string.permission_required)
            }

            val btnPositive = dialog.findViewById<Button>(R.id.btn_yes)
            // Unlike the title and description, the buttons are used without a null check, so a
            // layout missing btn_yes or btn_no ends in the catch block with no dialog shown.
            btnPositive.text = activity.getString(R.string.ok)
            btnPositive.setOnClickListener(ActionClickListener(activity, dialog, 7))

            val btnNeutral = dialog.findViewById<Button>(R.id.btn_no)
            btnNeutral.setOnClickListener(DismissDialogAnyClickListener(dialog, 2))

            setFocusHighlight(btnPositive, activity)
            setFocusHighlight(btnNeutral, activity)

            if (!activity.isFinishing) {
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logout prompt; Yes hands the context and the dialog to ActionClickListener with 8, and No
     * dismisses through DismissDialogOnClickListener.
     */
    fun showLogoutDialog(context: Context) {
        try {
            val dialog = Dialog(context)
            val params = dialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.logout_alert)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            if (window != null) {
                val btnYes = dialog.findViewById<Button>(R.id.btn_yes)
                val btnNo = dialog.findViewById<Button>(R.id.btn_no)

                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)

                btnNo.setOnClickListener(DismissDialogOnClickListener(dialog, 1))
                btnYes.setOnClickListener(ActionClickListener(context, dialog, 8))
            }
            // The background is set and the dialog shown after the window block, so these two
            // calls run even when the buttons were never looked up.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The parental password prompt as the list adapters call it (see showParentalPasswordDialog).
     */
    @JvmStatic
    fun showPasswordDialog(context: Context, password: String?, callBack: ConfirmCallback) {
        showParentalPasswordDialog(context, password, callBack)
    }

    /** Whether the device has a connected network (LoginFragment checks it before logging in). */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        // The application context is used, so callers need no Context of their own. A missing
        // ConnectivityManager or no active network gives false, because only an explicit true
        // passes the comparison.
        val manager = AppActivity.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** The refresh question for a content list (same as showRefreshDataDialog). */
    @JvmStatic
    fun showRefreshDialog(context: Context?, type: String, callBack: ConfirmCallback) =
        showRefreshDataDialog(context, type, callBack)
}
