/*
 * Lets the user pick songs from the device's local audio. The incoming musicList extra holds the
 * current selection. A background task loads the local songs, marks those whose id matches a
 * selected one, and hands them to the list adapter. Typing filters by title into a separate result
 * list. Confirming rebuilds the selection from the checked songs and returns it with result code
 * 1.
 */
package com.mivoto.fit.homepage.sleep;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.AddMusicListAdapter;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.view.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择歌曲列表
 *
 */
public class AddMusicActivity extends Activity {
    @BindView(R.id.searchMusic)
    ClearEditText searchMusic;
    @BindView(R.id.txtCancel)
    TextView txtCancel;
    @BindView(R.id.txtSure)
    TextView txtSure;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Starts empty so the adapter has a list before loading ends; the task then replaces it.
     */
    List<MusicInfo> musicList = new ArrayList<MusicInfo>();
    AddMusicListAdapter adapter;
    List<MusicInfo> selectedMusic;
    /**
     * While true, the adapter shows searchResults, and click positions index that list instead of
     * musicList.
     */
    boolean isSearching = false;
    List<MusicInfo> searchResults;

    /**
     * 异步加载歌曲列表
     */
    AsyncTask loadTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread and replaces musicList; the adapter receives the new list
            // only in onPostExecute, on the UI thread.
            musicList = MusicUtils.queryLocalMusic(getApplicationContext());
            int musicSize = musicList.size();
            if (musicSize > 0) {
                /**
                 * 判断本地列表的歌曲是否已经被选定
                 */
                if (selectedMusic != null && selectedMusic.size() > 0) {
                    // Each selected song is compared with every local song by id. For example, 5
                    // selected and 200 local songs make 1000 comparisons, and every local song
                    // with a matching id is checked.
                    for (MusicInfo info : selectedMusic) {
                        for (int i = 0; i < musicSize; i++)
                            if (info.getId() == musicList.get(i).getId()) {
                                musicList.get(i).setChecked(true);
                            }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            adapter.setMusicList(musicList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 用异步加载本地音乐类
     */
    private void loadMusic() {
        loadTask.execute();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        // A tap toggles the checked flag of the item at that position in the list being shown.
        // Search results are the same MusicInfo objects as in musicList, so the toggle survives
        // the switch back to the full list and the cleared search text.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //未查找
                if (!isSearching) {
                    //选择标记
                    musicList.get(position).setChecked(!musicList.get(position).isChecked());
                    //通知更新
                    adapter.notifyDataSetChanged();
                } else {
                    //切换标记
                    searchResults.get(position).setChecked(!searchResults.get(position).isChecked());
                    //未开始查找
                    isSearching = false;
                    //绑定新的数据
                    adapter.setMusicList(musicList);
                    //设置为无关键字状态
                    searchMusic.setText("");
                }
            }
        });
        searchMusic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Whitespace-only text counts as no search, but a non-blank query is matched without
            // trimming.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //有文字输入
                if (s.toString().trim().length() > 0) {
                    searchResults = new ArrayList<MusicInfo>();
                    //快速查找
                    for (MusicInfo m : musicList) {
                        // Matching is a case-sensitive substring test, so a query of " rain" with
                        // a leading space only matches titles that contain that space.
                        if (m.getTitle().contains(s.toString())) {
                            searchResults.add(m);
                        }
                    }
                    isSearching = true;
                    adapter.setMusicList(searchResults);
                } else {
                    //没有关键字输入，取消查找
                    isSearching = false;
                    adapter.setMusicList(musicList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.txtCancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.txtSure)
    public void sure() {
        // Before the songs have loaded nothing can be chosen, so the earlier selection stays.
        if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            finish();
            return;
        }
        // Cleared in place and refilled from musicList, whose flags include toggles made during a
        // search.
        selectedMusic.clear();

        //只要数据源上checked即可
        for (MusicInfo m : musicList) {
            if (m.isChecked())
                selectedMusic.add(m);
        }

        // Returns the list under the same musicList key the activity was started with.
        Intent intent = new Intent(this, SleepMusicActivity.class);
        intent.putExtra("musicList", (Serializable) selectedMusic);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //让自己的Activity铺满全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.acitivity_addmusic);
        // Binding must follow setContentView so the annotated views exist; the adapter, listeners
        // and loading below all use them.
        ButterKnife.bind(this);
        //获取已选择的列表
        selectedMusic = (List<MusicInfo>) getIntent().getSerializableExtra("musicList");
        //初始化adapter
        adapter = new AddMusicListAdapter(getApplicationContext(), musicList);
        listview.setAdapter(adapter);
        //设置监听器
        setListeners();
        //加载歌曲
        loadMusic();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
