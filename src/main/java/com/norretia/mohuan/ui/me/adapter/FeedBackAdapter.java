/*
 * Feeds a ListView with feedback conversation messages, drawing each one from one of four row
 * layouts chosen by its type: received or sent text, received or sent image. setData replaces the
 * held list and triggers a redraw. getItemViewType and getViewTypeCount make the list recycle a
 * row only into a row of the same type, and getView relies on this when it reuses the ViewHolder
 * kept in the row's tag. getView fills in text, time, picture and avatar, then clear and bindValue
 * reset the text container's size and size the picture.
 */
package com.norretia.mohuan.ui.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selderex.library.util.StringUtil;
import com.sellevan.widget.iv.CircleImageView;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.FeedBackMessage;
import com.selderex.library.util.ImageLoader;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页面
 */
public class FeedBackAdapter extends BaseAdapter {

    /**
     * Backing list; it is never null, because setData clears and refills this one instance instead
     * of replacing it.
     */
    private List<FeedBackMessage> coll = new ArrayList<>(); // 消息对象数组

    /**
     * 文本接收
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;

    /**
     * 文本发送
     */
    private static final int MESSAGE_TYPE_SENT_TXT = 1;

    /**
     * 图片接收
     */
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;

    /**
     * 图片发送
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;

    /**
     * ItemType
     */
    private static final int ITEMCOUNT = 4;

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Supplies the avatar shown on rows whose message status is 1.
     */
    private AppUser appUser;

    public FeedBackAdapter(Context context, AppUser appUser) {
        this.context = context;
        this.appUser = appUser;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<FeedBackMessage> data) {
        // Clearing before addAll makes each call a full replacement; an empty input leaves the
        // adapter empty.
        if (coll != null && coll.size() != 0) {
            coll.clear();
        }
        coll.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 得到ItemView的类型,一共四种类型
     * (0接收文本,1发出文本,2接收图片,3发出图片)
     */
    @Override
    public int getItemViewType(int position) {
        // The returned type must lie in 0 to 3, the range set by getViewTypeCount, or the list
        // cannot place the row in a recycling pool.
        FeedBackMessage entity = coll.get(position);
        return entity.getType();
    }

    /**
     * 根据消息的类型创建不同的view
     */
    @SuppressLint("InflateParams")
    private View createViewByMessage(int type) {
        // Only the four type constants produce a layout and any other value returns null;
        // inflating with no parent means the root's own layout attributes are not applied.
        View view = null;
        switch (type) {
            case MESSAGE_TYPE_RECV_TXT:
                view = mInflater.inflate(R.layout.item_feckback_text_receive, null);
                break;
            case MESSAGE_TYPE_SENT_TXT:
                view = mInflater.inflate(R.layout.item_feckback_text_send, null);
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                view = mInflater.inflate(R.layout.item_feckback_img_receive, null);
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                view = mInflater.inflate(R.layout.item_feckback_img_send, null);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants so that every value getItemViewType returns has
        // its own recycling pool.
        return ITEMCOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedBackMessage entity = coll.get(position);
        boolean isComMsg = entity.isHasPictrue();
        ViewHolder viewHolder;
        // A recycled row can be reused as is because the list only hands back a view of the same
        // item type, so its ViewHolder already points at the matching layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = createViewByMessage(entity.getType());
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            // Text layouts may lack this view, so ivPictrue can be null and is checked before each
            // use below.
            viewHolder.ivPictrue = (ImageView) convertView.findViewById(R.id.ivcontent);


            viewHolder.line = convertView.findViewById(R.id.view_line);

            viewHolder.head = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still carry the previous item's state, so size, text and visibility are
        // set on both branches of every check.
        clear(viewHolder);
        viewHolder.tvContent.setText("");
        if (!StringUtil.isEmpty(entity.getMessage())) {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(entity.getMessage());
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(changeTime(entity.getRecordCreateTime()));
        if (viewHolder.ivPictrue != null && !StringUtil.isEmpty(entity.getImg())) {
            viewHolder.ivPictrue.setVisibility(View.VISIBLE);
            // The row shows the thumbnail, while the click handler below opens the full image from
            // getImg.
            ImageLoader.loadFeedBack(context, entity.getThumbImg(), viewHolder.ivPictrue);
        } else if (viewHolder.ivPictrue != null) {
            viewHolder.ivPictrue.setVisibility(View.GONE);
        }
        if (viewHolder.ivPictrue != null) {
            // The listener is replaced on each bind so that it captures the current entity, not
            // the one the row first showed.
            viewHolder.ivPictrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看大图
                    UIHelper.showPhotoActivity(context, entity.getImg());
                }
            });
        }
        // Status 1 shows the current user's head image; any other status shows the app's launcher
        // icon.
        if (entity.getMsgStatus() == 1) {
            ImageLoader.loadCircleHead(context, appUser.getHeadImg(), viewHolder.head);
        } else {
            ImageLoader.loadCircleHead(context, R.mipmap.ic_launcher, viewHolder.head);
        }

        bindValue(entity, viewHolder);
        return convertView;
    }

    private void clear(ViewHolder viewHolder) {
        // The text's parent must sit inside a RelativeLayout, because its layout params are cast
        // to that type; its width and height are set back to wrap content on every bind.
        ViewGroup layout = (ViewGroup) viewHolder.tvContent.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }


    private void bindValue(FeedBackMessage message, ViewHolder viewHolder) {
        ViewGroup layout = (ViewGroup) viewHolder.tvContent.getParent();

        if (viewHolder.ivPictrue != null) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewHolder.ivPictrue.getLayoutParams();
            // A zero width or height falls back to a 200 by 200 pixel box: 320 by 0 gives 200 by
            // 200, while 320 by 240 is used unchanged.
            if (message.getWidth() != 0 && message.getHeight() != 0) {
                imageParams.width = message.getWidth();
                imageParams.height = message.getHeight();
            } else {
                imageParams.width = 200;
                imageParams.height = 200;
            }
        }

        layout.postInvalidate();
    }

    /**
     * 改变 时间  的样式
     */
    private String changeTime(long time) {
        // A new formatter is built per call; it uses the device's default time zone, an unpadded
        // month and day, and a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
        // time holds seconds and is scaled to milliseconds, so 90 becomes 90000; the
        // multiplication is done in long because time is a long.
        return format.format(time * 1000);
    }

    /**
     * Kept in the row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public ImageView ivPictrue;
        public boolean isComMsg = true;
        public View line;
        public CircleImageView head;
        public int type;
    }

}
