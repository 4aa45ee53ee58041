/*
 * Lists the files in the offline folder and lets the user open one or pick several to delete.
 * initList scans the folder, turns each file name into an id and extension, and swaps in a display
 * name from the file dictionary when one is stored for that id. The adapter reads the shared
 * fileInfos list, so every change to it is followed by notifyDataSetChanged. Tapping an item
 * passes its id, name and path as JSON to the video screen for mp4 files or the file screen
 * otherwise. The edit buttons flip the showCheck and select flags on the entries and toggle which
 * buttons and the footer are visible.
 */
package com.allavan.rtyy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavan.rtyy.Entity.FileInfoEntity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.rvOfflineList)
    RecyclerView rvOfflineList;
    @BindView(R.id.llFooter)
    LinearLayout llFooter;
    @BindView(R.id.btnAllSelect)
    Button btnAllSelect;
    @BindView(R.id.btnAllNoSelect)
    Button btnAllNoSelect;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.btnCancel)
    Button btnCancel;

    /**
     * Backing list shared with the adapter. initList clears and refills it in place instead of
     * replacing it, so the adapter keeps the same reference.
     */
    private List<FileInfoEntity> fileInfos = new ArrayList<>();
    private OfflineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        ButterKnife.bind(this);
        // initView must run before initList, because initList calls notifyDataSetChanged on the
        // adapter created in initView.
        initView();
        initList();
    }

    private void initView(){
        btnBack.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAllSelect.setOnClickListener(this);
        btnAllNoSelect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        adapter = new OfflineAdapter(fileInfos);
        adapter.setOnItemClickListener(new OfflineAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View v,FileInfoEntity fileInfo) {
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("id",fileInfo.id);
                    json.put("name",fileInfo.name);
                    json.put("url",fileInfo.url);
                }catch (JSONException e){
                    // On a JSON error nothing is opened.
                    json = null;
                }

                if(json != null) {
                    String jsonStr = json.toString();

                    // Only the exact lowercase extension mp4 goes to the video player; every other
                    // type, including MP4, opens in the file screen.
                    if(fileInfo.ext.equals("mp4")) {
                        Intent i = new Intent(OfflineActivity.this, VideoActivity.class);
                        i.putExtra("file", jsonStr);
                        OfflineActivity.this.startActivity(i);
                    }else{
                        Intent i = new Intent(OfflineActivity.this, FileActivity.class);
                        i.putExtra("file", jsonStr);
                        OfflineActivity.this.startActivity(i);
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvOfflineList.setLayoutManager(linearLayoutManager);
        rvOfflineList.setAdapter(adapter);

        int spaceItemPx = getResources().getDimensionPixelSize(R.dimen.space);
        rvOfflineList.addItemDecoration(new SpaceItemDecoration(spaceItemPx));
    }

    private void initList(){
        JSONObject json = MyApplication.getFileDic();
        fileInfos.clear();

        // Each file is expected to be named by its numeric id plus an extension. For example,
        // 42.mp4 gives id 42 and ext mp4; the split is made at the last dot.
        File fileList = new File(MyApplication.offlinePath);
        File[] files = fileList.listFiles();
        for(int i = 0;i < files.length;i ++){
            FileInfoEntity fileInfoEntity = new FileInfoEntity();
            fileInfoEntity.name = files[i].getName();
            fileInfoEntity.url = files[i].getAbsolutePath();
            int endIndex = fileInfoEntity.name.lastIndexOf(".");
            fileInfoEntity.id = Integer.parseInt(fileInfoEntity.name.substring(0,endIndex));
            fileInfoEntity.ext = fileInfoEntity.name.substring(endIndex + 1);
            fileInfoEntity.size = getPrintSize(files[i].length());
            try {
                // Dictionary keys are ids as strings. A stored non-empty alias replaces the file
                // name, while a missing key throws and the name falls back to the file name.
                String alias = json.getString(fileInfoEntity.id.toString());
                if(! alias.isEmpty())
                    fileInfoEntity.name = alias;
            }catch (JSONException e){
                fileInfoEntity.name = files[i].getName();
            }

            fileInfos.add(fileInfoEntity);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnBack){
            onBackPressed();
        }else if(v.getId() == R.id.btnEdit){
            // Edit mode shows checkboxes on every row, all starting unchecked.
            for(int i = 0;i < fileInfos.size();i ++){
                fileInfos.get(i).showCheck = true;
                fileInfos.get(i).select = false;
            }

            adapter.notifyDataSetChanged();
            btnEdit.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            llFooter.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.btnCancel){
            for(int i = 0;i < fileInfos.size();i ++){
                fileInfos.get(i).showCheck = false;
                fileInfos.get(i).select = false;
            }

            adapter.notifyDataSetChanged();
            btnEdit.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            // Cancel also resets the select-all toggle, so the next edit session starts with
            // Select All shown.
            btnAllSelect.setVisibility(View.VISIBLE);
            btnAllNoSelect.setVisibility(View.GONE);
            llFooter.setVisibility(View.GONE);
        } else if(v.getId() == R.id.btnAllSelect){
            for(int i= 0;i < fileInfos.size();i ++){
                fileInfos.get(i).select = true;
            }
            // Select All and Select None act as one toggle: only one of the two buttons is visible
            // at a time.
            btnAllSelect.setVisibility(View.GONE);
            btnAllNoSelect.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }else if(v.getId() == R.id.btnAllNoSelect){
            for(int i= 0;i < fileInfos.size();i ++){
                fileInfos.get(i).select = false;
            }
            btnAllSelect.setVisibility(View.VISIBLE);
            btnAllNoSelect.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }else if(v.getId() == R.id.btnDelete){
            // Deletes only the checked files from disk, but clears both flags on every entry,
            // which leaves edit mode.
            for(int i= 0;i < fileInfos.size();i ++){
                if( fileInfos.get(i).select) {
                    File file = new File(fileInfos.get(i).url);
                    file.delete();
                }

                fileInfos.get(i).showCheck = false;
                fileInfos.get(i).select = false;
            }

            adapter.notifyDataSetChanged();
            btnEdit.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnAllSelect.setVisibility(View.VISIBLE);
            btnAllNoSelect.setVisibility(View.GONE);
            llFooter.setVisibility(View.GONE);

            // Rebuilds the list from the folder so deleted files drop out; any file still on disk
            // reappears.
            initList();
        }
    }

    /**
     * Divides by 1024 and truncates to two decimals at each step, stopping at the first unit below
     * 1024. For example, 500 gives 500.0B and 1536 gives 1.5KB. 1048575 gives 1023.99KB because
     * 1023.999 is rounded down. 1048576 first gives 1024.0 KB, so it moves on to 1.0MB.
     */
    public static String getPrintSize(long size) {
        double value;
        if (size < 1024) {
            value = size;
            return String.valueOf(value) + "B";
        } else {
            value = new BigDecimal((double) size / 1024).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            if (value < 1024) {
                return String.valueOf(value) + "KB";
            } else {
                // Each later step divides the value already truncated by the step before, not the
                // raw byte count.
                value = new BigDecimal(value / 1024).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                if (value < 1024) {
                    return String.valueOf(value) + "MB";
                } else {
                    value = new BigDecimal(value / 1024).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    return String.valueOf(value) + "GB";
                }
            }
        }
    }
}
