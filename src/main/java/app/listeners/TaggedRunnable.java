package app.listeners;

import android.content.SharedPreferences;

import com.velbevel.devplayer.activities.StreamActivity;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collection;

import adapters.CategoryFilter;
import adapters.CategoryListAdapter;
import app.database.AppPrefs;
import app.ui.StreamFragment;
import decoder.DecoderStats;
import events.ListenerDispatcher;
import media.MediaEventListener;
import player.PlaybackSpeed;
import player.PlayerBridge;
import playerlisteners.PlayerListener;
import tasks.TaskAction;
import tasks.TaskManager;

/**
 * Runs one of several unrelated tasks chosen by kind. The runtime types of first and second must
 * match that task, or the casts throw ClassCastException.
 */
public final class TaggedRunnable implements Runnable {

    // Selects which of the tasks below this instance runs
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int index = 0;
        switch (this.kind) {
            case 0:
                StreamActivity streamActivity = (StreamActivity) this.first;
                CharSequence searchText = (CharSequence) this.second;
                CategoryListAdapter categoryAdapter = streamActivity.categoryAdapter;
                // The search is skipped when there is no adapter or the category list is null or
                // empty.
                if (categoryAdapter != null) {
                    Collection categories = streamActivity.categories;
                    if (!(categories == null || categories.isEmpty())) {
                        new CategoryFilter(categoryAdapter).filter(searchText.toString());
                    }
                }
                return;
            case 1:
                StreamFragment streamFragment = (StreamFragment) this.first;
                CharSequence query = (CharSequence) this.second;
                if ("live".equals(streamFragment.streamType)) {
                    SharedPreferences sharedPreferences = AppPrefs.PREFS;
                    // Only live streams in item type 1 pass true as the second argument. Missing
                    // preferences count as type 1.
                    if ((sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1)) == 1) {
                        streamFragment.searchStreams(query.toString(), true, false);
                    } else {
                        streamFragment.searchStreams(query.toString(), false, false);
                    }
                } else {
                    streamFragment.searchStreams(query.toString(), false, false);
                }
                return;
            case 2:
                TaskManager taskManager = (TaskManager) this.first;
                TaskAction[] actions = (TaskAction[]) this.second;
                // Tasks queued before loading are set aside, and the loaded actions get fresh IDs
                // from nextTaskId.
                ArrayList pendingTasks = new ArrayList<>(taskManager.tasks);
                taskManager.tasks.clear();
                for (TaskAction action : actions) {
                    TaskManager.Task task = new TaskManager.Task(taskManager.nextTaskId++, taskManager, action, 5, null);
                    taskManager.tasks.add(task);
                }
                taskManager.initialized = true;
                // Listeners run before the queued tasks are re-added, so onTasksLoaded sees only
                // the loaded ones.
                for (TaskManager.Listener listener : taskManager.listeners) {
                    listener.onTasksLoaded(taskManager);
                }
                // The queued tasks are appended after the loaded ones, and tasks are saved only
                // when some were queued.
                if (!pendingTasks.isEmpty()) {
                    taskManager.tasks.addAll(pendingTasks);
                    taskManager.saveTasks();
                }
                taskManager.startTasks();
                // After startTasks, a state notification goes out only for tasks still in state 0.
                for (; index < taskManager.tasks.size(); index++) {
                    TaskManager.Task task = taskManager.tasks.get(index);
                    if (task.state == 0) {
                        taskManager.notifyTaskState(task);
                    }
                }
                return;
            case 3:
                ListenerDispatcher.ListenerEntry entry = (ListenerDispatcher.ListenerEntry) this.first;
                ListenerDispatcher.Event event = (ListenerDispatcher.Event) this.second;
                // released is checked when this runs, not when it was posted, so an entry released
                // in between gets nothing.
                if (!entry.released) {
                    event.dispatchTo(entry.listener);
                }
                return;
            case 4:
                MediaEventListener.Dispatcher dispatcher = (MediaEventListener.Dispatcher) this.first;
                Format format = (Format) this.second;
                dispatcher.listener.onInputFormatChanged(format);
                return;
            case 5:
                MediaEventListener.Dispatcher dispatcher2 = (MediaEventListener.Dispatcher) this.first;
                DecoderStats stats = (DecoderStats) this.second;
                dispatcher2.listener.onDecoderStats(stats);
                return;
            default:
                PlayerBridge bridge = (PlayerBridge) this.first;
                PlaybackSpeed speed = (PlaybackSpeed) this.second;
                // Every current listener receives the owner instance together with the new speed.
                for (PlayerListener playerListener : bridge.owner.getListeners()) {
                    playerListener.onPlaybackSpeedChanged(bridge.owner.getInstance(), speed);
                }
                return;
        }
    }
}
