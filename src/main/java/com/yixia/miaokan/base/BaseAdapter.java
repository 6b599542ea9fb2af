/*
 * A generic RecyclerView adapter base that keeps its items in a public list. refreshList replaces
 * the contents and addList appends; both treat null as nothing to add and redraw the whole list.
 */
package com.yixia.miaokan.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

  protected Context context;
  public List<T> list;

  public BaseAdapter(Context context) {
    this.context = context;
    this.list = new ArrayList<>();
  }

  @Override public int getItemCount() {
    return list.size();
  }

  public void refreshList(List<T> channels) {
    list.clear();
    if (channels != null) {
      list.addAll(channels);
    }
    notifyDataSetChanged();
  }

  public void addList(List<T> channels) {
    if (channels != null) {
      list.addAll(channels);
    }
    notifyDataSetChanged();
  }

}
