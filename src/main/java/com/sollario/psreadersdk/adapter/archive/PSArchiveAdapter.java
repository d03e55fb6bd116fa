/*
 * Shows archived editions in a RecyclerView, one row per edition with a cover image, title,
 * download button and progress bar. Binding fills each row and, for an edition already
 * downloading, re-attaches a progress listener. The button either opens a downloaded edition
 * through the item click listener or starts a download through the edition manager. Download state
 * lives in three maps: listener by edition guid, packet (edition, position, view holder) by
 * listener, and last percent by guid. Callbacks find their row through their packet, and
 * completion or failure clears all three entries and refreshes the row.
 */
package com.sollario.psreadersdk.adapter.archive;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.packet.ArchiveDownloadPacket;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.List;

public class PSArchiveAdapter extends BaseRecyclerViewAdapter {

    /**
     * Holds one listener per edition guid, so later binds of a downloading row reuse the listener
     * already registered instead of adding another.
     */
    public HashMap listenersByGuid = null;
    /**
     * Lets a listener callback find the row it updates by looking itself up with this; holds the
     * edition, adapter position and view holder.
     */
    public HashMap packetsByListener = null;
    /**
     * Last reported percent per edition guid, kept so a row that is rebound mid-download shows its
     * progress before the next update arrives.
     */
    public HashMap progressByGuid = null;

    /**
     * Static, so shared by every adapter and view holder; each construction overwrites them only
     * when archive settings exist. Zero means "keep the layout's own color", since
     * DemoViewHolder.init applies a color only when it is non-zero.
     */
    public static int textColor, buttonTextColor, buttonColor = 0;

    /**
     * Cover height in pixels as a decimal string, passed to the image endpoint; a dimension
     * resolving to 240 pixels gives "240".
     */
    public final String archiveHeight;

    public PSArchiveAdapter(List results, View.OnClickListener articleListType) {
        super(articleListType);
        setItems(results);

        // If map creation fails, the error is reported and the maps stay null; several callbacks
        // check for null before using them.
        try {
            listenersByGuid = new HashMap<String, IContentManager.IContentProgressListener>();
            packetsByListener = new HashMap<IContentManager.IContentProgressListener, ArchiveDownloadPacket>();
            progressByGuid = new HashMap<String, Integer>();
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }

        // Any missing level of the archive config leaves the previous static colors in place.
        PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        if (config != null) {
            PSConfigGenericView genericView = config.getArchive();
            if (genericView != null) {
                PSConfigGenericViewSettings settings = genericView.getSettings();
                if (settings != null) {
                    textColor = settings.textColor;
                    buttonColor = settings.buttonColor;
                    buttonTextColor = settings.buttonTextColor;
                }
            }
        }

        Resources resources = ReaderManagerInstance.getInstance().getApplicationContext().getResources();
        archiveHeight = Integer.toString(resources.getDimensionPixelSize(R.dimen.archive_height));
    }

    @Override
    public final int getLayout(int viewType) {
        // getItemViewType returns 1 for every position, so the archive item layout is the one
        // used; the simple text layout is reached only by other view types.
        if(viewType == 1)
            return R.layout.item_demo_archive;

        return com.sollario.reader_sdk.R.layout.view_simple_text;
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        // The click handler is attached once per holder, so it resolves the row at click time from
        // the position tag rather than capturing a position here.
        DemoViewHolder holder = new DemoViewHolder(view, mItemClickListener);
        holder.init(view);
        if(holder.downloadButton != null) {
            holder.downloadButton.setOnClickListener((v) -> startDownload(true, holder));
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        // Relies on every holder coming from getViewHolder, which only creates DemoViewHolder.
        onBindViewHolder((DemoViewHolder)holderBase, position);
    }

    public final void onBindViewHolder(DemoViewHolder holder, int position) {

        try {
            ReaderEdition item = (ReaderEdition) mList.get(position);
            final String editionGuid = item.getEditionGuid();
            // Stores the bound position on the row so startDownload can find the edition later;
            // recycleViewHolder clears it again.
            holder.itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position);

            if(holder.titleView != null) {
                holder.titleView.setText(item.getName());
            }
            if(holder.imageView != null) {
                // The image URL depends on the edition id, the archive height and the
                // last-modified value, and is tagged on the image view alongside the load.
                String imageUrl = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(item.getId(), "1", archiveHeight, item.getLastModified()).toString();
                holder.imageView.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, imageUrl);

                ImageOptions imageOptions = new ImageOptions();
                imageOptions.placeholderResource = com.sollario.reader_sdk.R.drawable.cover_placeholder;
                // Thumbnails for each publication go to its own temporary "thumbnails" directory.
                imageOptions.requestedPath = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor(item.getPublicationId(), "thumbnails");
                ReaderManagerInstance.getInstance().getImageManager().loadImage(holder.imageView, imageUrl, imageOptions, new IContentManager.IContentListener() {
                    @Override
                    public void deliverContent(IContent i) {
                        ByteContent b = (ByteContent) i;

                        // Only makes the image view visible; this listener does not set the image
                        // itself.
                        if (holder != null) {
                            try {
                                if (holder.imageView != null) {
                                    holder.imageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Throwable t) {
                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
                                ce.setInternalException(t);
                                ReaderManager.reportError(ce);
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        try {
                            // Load failures are logged and shown as a toast only in debug builds;
                            // otherwise they are silently ignored.
                            if (PSUtils.isDebug()) {
                                String exceptionMessage = "Source: " + e.getSource() + System.lineSeparator() + e.getError().name();
                                Log.w("PS_PSArchiveAdapter", exceptionMessage);
                                PSUtils.displayToast(ReaderManagerInstance.getInstance().getApplicationContext(), exceptionMessage);
                            }
                        } catch (Throwable t) {
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
                            ce.setInternalException(t);
                            ReaderManager.reportError(ce);
                        }
                    }
                });
            }

            if(holder.downloadButton != null) {
                // Label priority: a downloaded edition shows "Read", otherwise one the edition
                // manager reports in progress shows "Downloading", otherwise "Download".
                String downloadText = "Download";
                if (item.isDownloaded()) {
                    downloadText = "Read";
                } else if(ReaderManagerInstance.getInstance().getEditionManager().isInProgress(item)) {
                    downloadText = "Downloading";
                }
                holder.downloadButton.setText(downloadText);
            }

            if(holder.progressBar != null) {
                if (ReaderManagerInstance.getInstance().getEditionManager().isInProgress(item)) {

                    // Without a recorded percent the bar keeps its current value, which
                    // recycleViewHolder resets to 0.
                    if (progressByGuid != null && progressByGuid.containsKey(editionGuid)) {
                        Integer percent = (Integer) progressByGuid.get(editionGuid);
                        holder.progressBar.setProgress(percent.intValue());
                    }

                    holder.progressBar.setVisibility(View.VISIBLE);

                    // Re-attach a listener to the download that is already running
                    startDownload(false, holder);

                } else {
                    // INVISIBLE rather than GONE keeps the bar's space, so the row layout does not
                    // shift when a download starts.
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Called with isClick true from the row's button and false from binding, where it only
     * attaches a listener to a download that is already running.
     */
    public final void startDownload(boolean isClick, RecyclerView.ViewHolder holder) {

        if(holder == null || holder.itemView == null) {
            return;
        }

        try {
            Object tag = holder.itemView.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition);

            // After recycling the tag is null, so a holder that has not been rebound does nothing.
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                ReaderEdition item = (ReaderEdition) mList.get(position);
                String editionGuid = item.getEditionGuid();

                // A click on a downloaded edition is forwarded to the item click listener with the
                // row view, and no download state is created.
                if(isClick && item.isDownloaded()) {
                    mItemClickListener.onClick(holder.itemView);
                    return;
                }

                // A new listener is built on every call but is kept only if no listener is
                // registered yet for this edition guid.
                final IContentManager.IContentProgressListener progressListener = new IContentManager.IContentProgressListener() {
                    @Override
                    public void deliverContent(IContent content) {
                        onDownloadComplete(content, this);
                    }

                    @Override
                    public void failed(ContentException e) {
                        try {
                            if (packetsByListener != null) {
                                ArchiveDownloadPacket packet = (ArchiveDownloadPacket) packetsByListener.get(this);
                                if (packet != null) {
                                    // On failure all state for the edition is cleared and the row
                                    // rebinds, so its label falls back according to the edition
                                    // manager's in-progress check.
                                    removeDownloadState(((ReaderEdition) packet.getContent()).getEditionGuid(), this);
                                    notifyItemChanged(packet.getPosition());
                                }
                            }

                            if (PSUtils.isDebug()) {
                                String exceptionMessage = "Source: " + e.getSource() + System.lineSeparator() + e.getError().name();
                                Log.w("PS_PSArchiveAdapter", exceptionMessage);
                                PSUtils.displayToast(ReaderManagerInstance.getInstance().getApplicationContext(), exceptionMessage);
                            }

                        } catch (Throwable t) {
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
                            ce.setInternalException(t);
                            ReaderManager.reportError(ce);
                        }
                    }

                    @Override
                    public void progressUpdate(String source, int percent, PSEditionManager.PSDownloadState downloadState) {
                        try {

                            if (packetsByListener != null) {
                                ArchiveDownloadPacket packet = (ArchiveDownloadPacket) packetsByListener.get(this);
                                if (packet != null) {
                                    String editionGuid = ((ReaderEdition) packet.getContent()).getEditionGuid();

                                    // The percent is recorded even if the row has no holder, so a
                                    // later bind can restore it.
                                    if (progressByGuid != null) {
                                        progressByGuid.put(editionGuid, percent);
                                    }

                                    RecyclerView.ViewHolder holder = packet.getViewHolder();
                                    if (holder != null && holder instanceof DemoViewHolder) {
                                        DemoViewHolder demoViewHolder = (DemoViewHolder) holder;

                                        if (demoViewHolder.progressBar != null) {
                                            // View.post runs the change on the UI thread through
                                            // the bar's message queue; during extraction the bar
                                            // shows indeterminate progress and the percent is not
                                            // applied.
                                            demoViewHolder.progressBar.post(() -> {
                                                if (downloadState == PSEditionManager.PSDownloadState.EXTRACTING) {
                                                    demoViewHolder.progressBar.setIndeterminate(true);
                                                } else {
                                                    demoViewHolder.progressBar.setIndeterminate(false);
                                                    demoViewHolder.progressBar.setProgress(percent);
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            if (PSUtils.isDebug()) {
                                Log.d("PS_PSArchiveAdapter", source + ", Downloading: " + percent + "%");
                            }
                        } catch (Throwable t) {
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
                            ce.setInternalException(t);
                            ReaderManager.reportError(ce);
                        }
                    }
                };

                // Reusing the guid's listener keeps one listener, and so one packet, per edition
                // across repeated binds.
                IContentManager.IContentProgressListener listener = (IContentManager.IContentProgressListener) listenersByGuid.get(editionGuid);
                if (listener == null) {
                    listener = progressListener;
                    listenersByGuid.put(editionGuid, listener);
                }

                // An existing packet is updated in place so callbacks target the position and
                // holder that bound this edition most recently.
                ArchiveDownloadPacket packet = (ArchiveDownloadPacket) packetsByListener.get(listener);
                if (packet == null) {
                    packet = new ArchiveDownloadPacket();
                }

                packet.setContent(item);
                packet.setPosition(position);
                packet.setProgressListener(progressListener);
                packet.setViewHolder(holder);
                packetsByListener.put(listener, packet);

                if (isClick) {
                    // A click starts the download with get and sets the button and bar at once;
                    // the bar stays indeterminate until the first non-extracting progress update.
                    ReaderManagerInstance.getInstance().getEditionManager().get(item, listener);
                    DemoViewHolder demoViewHolder = (DemoViewHolder) holder;
                    demoViewHolder.downloadButton.setText("Downloading");

                    demoViewHolder.progressBar.setVisibility(View.VISIBLE);
                    demoViewHolder.progressBar.setIndeterminate(true);
                } else {
                    // A rebind only subscribes the listener to the running download for this guid.
                    ReaderManagerInstance.getInstance().getEditionManager().addDownloadListener(item.getEditionGuid(), listener);
                }

            }
        } catch (Throwable t){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Handles a finished download: clears its state, swaps the delivered edition into the list at
     * the packet's position and refreshes that row.
     */
    public final void onDownloadComplete(IContent content, IContentManager.IContentProgressListener csl) {
        try {
            if (packetsByListener != null) {
                ArchiveDownloadPacket packet = (ArchiveDownloadPacket) packetsByListener.get(csl);
                if (packet != null) {
                    // State is removed before the refresh, so the rebind does not find a listener
                    // or percent for this edition.
                    removeDownloadState(((ReaderEdition) packet.getContent()).getEditionGuid(), csl);

                    if (content instanceof ReaderEdition) {
                        // With a packet position of 3, the item at index 3 is replaced by the
                        // delivered edition and row 3 is refreshed, so the rebind reads the new
                        // edition's state.
                        mList.remove(packet.getPosition());
                        mList.add(packet.getPosition(), (ReaderEdition) content);
                    }

                    notifyItemChanged(packet.getPosition());
                }
            }

            if (PSUtils.isDebug()) {
                Log.d("PS_PSArchiveAdapter", "Downloaded and unzipped: " + content.getUrl());
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Needs both the guid and the listener because the listener and percent maps are keyed by guid
     * while the packet map is keyed by listener.
     */
    public final void removeDownloadState(String editionGuid, IContentManager.IContentProgressListener csl) {
        try {
            if (progressByGuid != null) {
                progressByGuid.remove(editionGuid);
            }

            if (listenersByGuid != null) {
                listenersByGuid.remove(editionGuid);
            }

            if (packetsByListener != null) {
                packetsByListener.remove(csl);
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

  /**
   * Row holder that finds its views once in init and applies the static archive colors to them.
   */
  public static class DemoViewHolder extends BaseRecyclerViewVH {

      public int placeholderResource;

      public ImageView imageView;
      public TextView titleView;
      public Button downloadButton;
      public ProgressBar progressBar;

      public DemoViewHolder(View itemView, View.OnClickListener itemClickListener) {
          super(itemView, itemClickListener);
      }

      @Override
      public final void init(View itemView) {
          super.init(itemView);
          try {
              imageView = itemView.findViewById(R.id.imageView);
              titleView = itemView.findViewById(R.id.textView);
              if (titleView != null) {
                  if (mPrimaryFont != null) {
                      titleView.setTypeface(mPrimaryFont);
                  }
                  // A zero color leaves the title with its layout color.
                  if (textColor != 0) {
                      titleView.setTextColor(textColor);
                  }
              }

              placeholderResource = com.sollario.reader_sdk.R.drawable.cover_placeholder;

              downloadButton = itemView.findViewById(R.id.downloadBtn);
              if (downloadButton != null) {
                  if (buttonTextColor != 0) {
                      downloadButton.setTextColor(buttonTextColor);
                  }

                  if(buttonColor != 0 && downloadButton.getBackground() != null) {
                      // SRC_ATOP tints only the pixels the background already draws, so the button
                      // keeps its shape.
                      downloadButton.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
                  }

                  // The label starts empty and is set when the row is bound.
                  downloadButton.setText("");
                  downloadButton.setTextSize(14f);
              }

              progressBar = itemView.findViewById(R.id.progressBar);

          } catch (Exception e) {
              ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
              ce.setInternalException(e);
              ReaderManager.reportError(ce);
          }
      }

      @Override
      public final void recycleViewHolder() {
          super.recycleViewHolder();
          try {

              // With the position tag cleared, startDownload ignores clicks on this holder until
              // it is bound again.
              itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, null);

              if (imageView != null) {
                  imageView.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, null);
                  imageView.setImageDrawable(null);
                  imageView.setImageResource(placeholderResource);
                  imageView.setImageBitmap(null);
              }

              if (progressBar != null) {
                  // Resets progress so a reused row does not show another edition's percent.
                  progressBar.setProgress(0);
              }

          } catch (Exception e) {
              ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter");
              ce.setInternalException(e);
              ReaderManager.reportError(ce);
          }
      }
  }
}
