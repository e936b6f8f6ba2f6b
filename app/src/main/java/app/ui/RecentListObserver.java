/*
 * Reacts to updates of two StreamDataModel lists shown on a HomeFragment: type 0 handles the
 * recent movie list and any other value handles the recent watch list. Each update first stores
 * the new list in the matching fragment field. It then either shows the section with a newly built
 * StreamAdapter bound to its RecyclerView, or hides the section when the list is null or empty.
 * For the watch list, the heading text also depends on the login type saved in AppPrefs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.k4.R;

import java.util.ArrayList;
import java.util.Objects;

import adapters.StreamAdapter;
import app.database.AppPrefs;

public final class RecentListObserver
  implements Observer
{
  public final int type;
  public final HomeFragment fragment;
  
  public RecentListObserver(HomeFragment fragment, int type)
  {
    this.type = type;
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    HomeFragment homeFragment = this.fragment;
    switch (type)
    {
    case 0:
      {
        // The value is cast without checks. A null value is stored as is and hides the section
        // once a context is available.
        ArrayList list = (ArrayList) value;
        homeFragment.recentMovieList = list;
        Context context = homeFragment.getContext();
        // Without a context, the list is still kept but neither visibility nor adapter changes.
        if (context != null)
        {
          ArrayList<StreamDataModel> movies = homeFragment.recentMovieList;
          if (movies != null && !movies.isEmpty())
          {
            LinearLayout layout = (LinearLayout) homeFragment.findCachedViewById(R.id.ll_outer_recent_movie);
            if (layout != null) {
              layout.setVisibility(View.VISIBLE);
            }
            // Each update builds a new adapter rather than refreshing the old one, so the
            // RecyclerView shows the latest list.
            homeFragment.recentMovieAdapter = new StreamAdapter(movies, context, "movie", "-1", false, homeFragment, false, 64);
            RecyclerView recyclerView = (RecyclerView) homeFragment.findCachedViewById(R.id.recyclerViewRecentMovie);
            if (recyclerView != null) {
              recyclerView.setAdapter(homeFragment.recentMovieAdapter);
            }
          }
          else
          {
            LinearLayout layout = (LinearLayout) homeFragment.findCachedViewById(R.id.ll_outer_recent_movie);
            if (layout != null) {
              layout.setVisibility(View.GONE);
            }
          }
        }
        return;
      }
    default:
      {
        ArrayList list = (ArrayList) value;
        homeFragment.recentWatchList = list;
        if (list != null && !list.isEmpty())
        {
          // The login type falls back to xtream code api when AppPrefs has no prefs or the stored
          // value is null.
          SharedPreferences prefs = AppPrefs.prefs;
          String loginType = "xtream code api";
          if (prefs != null)
          {
            String storedLoginType = prefs.getString("login_type", "xtream code api");
            if (storedLoginType != null) {
              loginType = storedLoginType;
            }
          }
          // Only the m3u login type sets the heading to continues_watch. Other types leave the
          // heading text unchanged.
          if (Objects.equals("xtream code m3u", loginType))
          {
            TextView title = (TextView) homeFragment.findCachedViewById(R.id.text_continue_watch);
            if (title != null) {
              title.setText(homeFragment.getString(R.string.continues_watch));
            }
          }
          // Unlike the movie case, visibility is set before the context check, so the section can
          // show while its adapter is left as it was.
          LinearLayout layout = (LinearLayout) homeFragment.findCachedViewById(R.id.ll_recent_watch_movie);
          if (layout != null) {
            layout.setVisibility(View.VISIBLE);
          }
          Context context = homeFragment.getContext();
          if (context != null)
          {
            ArrayList<StreamDataModel> watched = homeFragment.recentWatchList;
            homeFragment.recentWatchAdapter = new StreamAdapter(watched, context, "recent_watch_movie", "-4", false, homeFragment, false, 64);
            RecyclerView recyclerView = (RecyclerView) homeFragment.findCachedViewById(R.id.recyclerViewRecentWatchMovie);
            if (recyclerView != null) {
              recyclerView.setAdapter(homeFragment.recentWatchAdapter);
            }
          }
        }
        else
        {
          LinearLayout layout = (LinearLayout) homeFragment.findCachedViewById(R.id.ll_recent_watch_movie);
          if (layout != null) {
            layout.setVisibility(View.GONE);
          }
        }
        return;
      }
    }
  }
}
