/*
 * Forwards a long press on an episode row to its adapter's episode long-click handler, passing the
 * row's holder and episode model. It returns true, so the press is consumed and no ordinary click
 * follows.
 */
package adapters;

import android.view.View;

import com.velbevel.devplayer.models.EpisodeSeasonModel;

public final class EpisodeLongClickListener
        implements View.OnLongClickListener {

    public final EpisodeAdapter adapter;
    public final EpisodeAdapter.ViewHolder holder;
    public final EpisodeSeasonModel model;

    public EpisodeLongClickListener(EpisodeAdapter adapter, EpisodeAdapter.ViewHolder holder, EpisodeSeasonModel model) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View view) {
        EpisodeAdapter episodeAdapter = this.adapter;
        EpisodeAdapter.ViewHolder viewHolder = this.holder;
        EpisodeSeasonModel episodeSeasonModel = this.model;
        episodeAdapter.onEpisodeLongClick(viewHolder, episodeSeasonModel);
        return true;
    }
}
