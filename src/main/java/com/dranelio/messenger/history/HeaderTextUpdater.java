/*
 * Rebuilds a header label as name (sent/total) on the label's thread; holder.count holds the
 * header's string resource id, not a count.
 */
package com.dranelio.messenger.history;

class HeaderTextUpdater implements Runnable {
    final HistoryAdapter owner;
    final HeaderViewHolder holder;

    HeaderTextUpdater(HistoryAdapter owner, HeaderViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.label.setText(owner.context.getString(holder.count) + " (" + owner.getCountLabel(holder.count) + ")");
    }
}
