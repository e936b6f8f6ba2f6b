/*
 * Handles clicks on three dashboard controls of a StreamFragment. The type fixed at construction
 * picks the branch: 0 opens a category picker, 1 opens the hosting DashboardActivity's navigation
 * drawer, and any other value toggles the search bar. Every branch works through state held by the
 * fragment: its categories and selected category, its isSearchOpen flag and its view binding.
 */
package app.ui;

import app.callbacks.AppUtils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.DialogHelper;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.k4.R;

import java.util.ArrayList;

/**
 * Holds no state of its own. Any type other than 0 or 1 falls to the search toggle.
 */
public final class DashboardActionListener implements View.OnClickListener
{
  public final int type;
  public final StreamFragment fragment;
  
  public DashboardActionListener(StreamFragment fragment, int type)
  {
    this.type = type;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    StreamFragment streamFragment = this.fragment;
    switch (type)
    {
    case 0:
      {
        FragmentActivity activity = streamFragment.getActivity();
        if (activity != null)
        {
          ArrayList<CategoryModel> categories = streamFragment.categories;
          // The click does nothing when the activity is gone or the category list is null or
          // empty. Otherwise the dialog gets the current selection and a CategorySelectListener
          // bound to this fragment to receive the choice.
          if (categories != null && !categories.isEmpty()) {
            DialogHelper.showCategoryDialog(activity, categories, streamFragment.selectedCategory, new CategorySelectListener(streamFragment));
          }
        }
        return;
      }
    case 1:
      {
        FragmentActivity activity = streamFragment.getActivity();
        // The drawer is found through DashboardActivity, so a click from any other host activity
        // is ignored.
        if (activity != null && activity instanceof DashboardActivity)
        {
          DashboardActivity dashboard = (DashboardActivity) activity;
          DrawerLayout drawer = (DrawerLayout) dashboard.findCachedViewById(R.id.drawer);
          if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
          }
          // After opening, the drawer is made focusable and given focus. requestFocusFromTouch
          // also leaves touch mode, so focus is taken even after touch input.
          DrawerLayout drawer1 = (DrawerLayout) dashboard.findCachedViewById(R.id.drawer);
          if (drawer1 != null) {
            drawer1.setFocusable(true);
          }
          DrawerLayout drawer2 = (DrawerLayout) dashboard.findCachedViewById(R.id.drawer);
          if (drawer2 != null) {
            drawer2.requestFocus();
          }
          DrawerLayout drawer3 = (DrawerLayout) dashboard.findCachedViewById(R.id.drawer);
          if (drawer3 != null) {
            drawer3.requestFocusFromTouch();
          }
        }
        return;
      }
    default:
      {
        boolean searchOpen = streamFragment.isSearchOpen;
        if (searchOpen)
        {
          // Closing the search bar: hide it, clear the query and restore the search icon.
          streamFragment.isSearchOpen = !searchOpen;
          // isSearchOpen is already flipped at this point. The next click therefore takes the
          // opening branch even if a view lookup below returns null.
          AppUtils.hideKeyboard(streamFragment.getContext(), view);
          RelativeLayout searchBar = (RelativeLayout) streamFragment.getBinding().root.findViewById(R.id.rl_search_appbar);
          if (searchBar != null) {
            searchBar.setVisibility(View.GONE);
          }
          streamFragment.searchStreams("");
          ImageView searchIcon = (ImageView) streamFragment.getBinding().root.findViewById(R.id.ivSearch);
          // Focus returns to the search icon, so key navigation resumes from the control that
          // reopens the bar.
          if (searchIcon != null) {
            searchIcon.requestFocus();
          }
          ImageView searchIcon1 = (ImageView) streamFragment.getBinding().root.findViewById(R.id.ivSearch);
          if (searchIcon1 != null) {
            searchIcon1.requestFocusFromTouch();
          }
          // The icon goes back to ic_search only while the fragment has a context, because the
          // drawable is loaded through it.
          Context context = streamFragment.getContext();
          if (context != null)
          {
            ImageView searchIcon2 = (ImageView) streamFragment.getBinding().root.findViewById(R.id.ivSearch);
            if (searchIcon2 != null) {
              searchIcon2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));
            }
          }
        }
        else
        {
          // Opening the search bar: show it and move focus into the text field.
          streamFragment.isSearchOpen = !searchOpen;
          // When the field still holds a leftover query, searchStreams runs with an empty query
          // before the field is cleared. An empty field skips that call.
          if (((EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText)).getText().toString().length() > 0) {
            streamFragment.searchStreams("");
          }
          EditText searchText = (EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText);
          if (searchText != null) {
            searchText.setText("");
          }
          Context context = streamFragment.getContext();
          if (context != null)
          {
            ImageView searchIcon = (ImageView) streamFragment.getBinding().root.findViewById(R.id.ivSearch);
            if (searchIcon != null) {
              // While the bar is open, the same ivSearch icon shows ic_cancel and acts as the
              // close control on the next click.
              searchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cancel));
            }
          }
          RelativeLayout searchBar = (RelativeLayout) streamFragment.getBinding().root.findViewById(R.id.rl_search_appbar);
          if (searchBar != null) {
            searchBar.setVisibility(View.VISIBLE);
          }
          EditText searchText1 = (EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText);
          if (searchText1 != null) {
            searchText1.setFocusable(true);
          }
          EditText searchText2 = (EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText);
          if (searchText2 != null) {
            searchText2.requestFocus();
          }
          ImageView searchIcon1 = (ImageView) streamFragment.getBinding().root.findViewById(R.id.ivSearch);
          if (searchIcon1 != null) {
            // Pressing down from the search icon moves focus into the text field. The last
            // requestFocusFromTouch takes focus in touch mode too.
            searchIcon1.setNextFocusDownId(R.id.et_searchText);
          }
          EditText searchText3 = (EditText) streamFragment.getBinding().root.findViewById(R.id.et_searchText);
          if (searchText3 != null) {
            searchText3.requestFocusFromTouch();
          }
        }
        return;
      }
    }
  }
}
