/*
 * Shows a list of FileInfoEntity as item_offline rows and reports row taps to a single listener.
 * The adapter keeps the caller's list itself, so the activity changes each entity's select and
 * showCheck flags and then refreshes the adapter. The check box writes select back into its entity
 * as the user toggles it. Because rows are recycled, every bind resets the check box listener
 * before setting its state.
 */
package com.allavan.rtyy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavan.rtyy.Entity.FileInfoEntity;

import java.util.List;

/**
 * Rows of the offline list: type icon, name, size, and a check box while in edit mode.
 */
public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.ViewHolder> {
    private List<FileInfoEntity> mFileInfos;
    private OnRecyclerViewItemClickListener mListener;

    public interface OnRecyclerViewItemClickListener {
        void OnItemClick(View v, FileInfoEntity fileInfo);
    }

    public OfflineAdapter(List<FileInfoEntity> fileInfos) {
        // The list is kept by reference, so adding, removing or editing entries shows only after a
        // notify call.
        mFileInfos = fileInfos;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileInfoEntity fileInfo = mFileInfos.get(position);
        // getFileType maps the extension to an icon resource id.
        holder.ivType.setImageResource(MyApplication.getFileType(fileInfo.ext));
        holder.tvName.setText(fileInfo.name);
        // size is displayed as it is, for example "10.0B" for a 10-byte file.
        holder.tvSize.setText(fileInfo.size);
        // The old listener has to go before setChecked. Otherwise a recycled holder would write
        // this row's state into the entity it showed before.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(fileInfo.select);
        holder.cbSelect.setVisibility(fileInfo.showCheck ? View.VISIBLE : View.GONE);
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The choice is stored in the entity, so delete and later rebinds see it.
                fileInfo.select = checked;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set are ignored.
                if (mListener != null) {
                    mListener.OnItemClick(v, fileInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        ImageView ivType;
        TextView tvName;
        TextView tvSize;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            ivType = itemView.findViewById(R.id.ivType);
            tvName = itemView.findViewById(R.id.tvName);
            tvSize = itemView.findViewById(R.id.tvSize);
        }
    }
}
