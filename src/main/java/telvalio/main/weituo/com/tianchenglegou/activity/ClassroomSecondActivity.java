/*
 * Shows a scrolling list of six fixed image rows between a header and a footer. The footer links
 * to the other two classroom pages, and an up arrow returns to the top. initView builds the list,
 * attaches ContentAdapter over mOneList and only then fills that list from oneIcon. initListener
 * wires the footer and back button to onClick, so it needs the views initView looked up. Each
 * row's text button opens ProductDetailActivity with a fixed shopping id for adapter positions 2
 * to 5 and shows a toast for the rest.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

public class ClassroomSecondActivity extends ActivityUtils {

    private ListView mListView;
    private View mHeaderView;
    private View mFootView;
    private ImageView iv_up;
    private TextView tv_first_phase;
    private TextView tv_second_phase;
    private ContentAdapter mContentAdapter;
    /**
     * Backing rows for the adapter. It starts empty, and addOneListData adds one bean per entry in
     * oneIcon.
     */
    private List<ClassroomBean> mOneList = new ArrayList<>();
    /**
     * Drawable per row, in display order. Its length sets the row count (six here), and index i
     * becomes adapter position i.
     */
    private int[] oneIcon = {R.drawable.classroom_two_one, R.drawable.classroom_two_two, R.drawable.classroom_two_three,
            R.drawable.classroom_two_four, R.drawable.classroom_two_five, R.drawable.classroom_two_six};

    @Override
    public int getContentView() {
        return R.layout.activity_classroom;
    }

    @Override
    public void initView() {

        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("乐购小课堂二");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        // Footer and header are inflated without a parent. The footer's links and up arrow are
        // looked up here so initListener can attach clicks to them.
        mFootView =  View.inflate(this,R.layout.view_classroom_two_footview,null);
        mHeaderView =  View.inflate(this,R.layout.view_classroom_second_headerview,null);
        tv_first_phase = (TextView)mFootView.findViewById(R.id.tv_first_phase);
        tv_second_phase = (TextView)mFootView.findViewById(R.id.tv_second_phase);
        iv_up = (ImageView)mFootView.findViewById(R.id.iv_up);

        mListView = (ListView)getView(R.id.lv_classroom);
        mListView.setDivider(null);
        // Footer and header are added before setAdapter, which older Android versions require for
        // ListView header and footer views.
        mListView.addFooterView(mFootView);
        mListView.addHeaderView(mHeaderView);

        // The adapter is attached while the list is still empty; addOneListData then fills it and
        // notifies.
        mContentAdapter = new ContentAdapter(mOneList);
        mListView.setAdapter(mContentAdapter);

        addOneListData();
    }

    @Override
    public void initListener() {

        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        iv_up.setOnClickListener(this);
        tv_first_phase.setOnClickListener(this);
        tv_second_phase.setOnClickListener(this);
    }

    /**
     * Appends one bean per drawable and tells the adapter to redraw. Nothing clears mOneList
     * first, so a second call would show every icon twice (twelve rows).
     */
    public void addOneListData(){

        for(int i = 0;i<oneIcon.length;i++){
            ClassroomBean classroomBean = new ClassroomBean();
            classroomBean.setIcon(oneIcon[i]);
            mOneList.add(classroomBean);
        }
        mContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.tv_first_phase:
                startWindow(ClassroomActivity.class);
                break;
            case R.id.tv_second_phase:
                startWindow(ClassroomThreeActivity.class);
                break;
            // Notifies the adapter, then setSelection(0) jumps to the first list position, which
            // is the header view, so the page returns to its top.
            case R.id.iv_up:
                mContentAdapter.notifyDataSetChanged();
                mListView.setSelection(0);
                break;
        }
    }

    class ClassroomBean {

        private int icon;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * Binds each bean's icon to a recycled row layout and gives the row's text button a product
     * link chosen by position.
     */
    private class ContentAdapter extends CommonAdapter {

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Position counts adapter rows only, because ListView offsets the header before asking
            // the adapter, so position 0 is the first icon.
            ClassroomSecondActivity.ClassroomBean bean = (ClassroomBean) mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, ClassroomSecondActivity.this, R.layout.view_classroom_item_second);

            ImageView iv_classroom_one = viewHolder.getView(R.id.iv_classroom_one);
            iv_classroom_one.setBackgroundResource(bean.getIcon());

            TextView tv_classroom_two = viewHolder.getView(R.id.tv_classroom_two);
            // A new listener is set on every bind, so a recycled row never keeps the position of
            // the row it showed before.
            tv_classroom_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions 2 through 5 (the third to sixth icons) each open the product page
                    // with their own fixed id. Positions 0 and 1 fall through to the toast.
                    if(position == 2){
                        Intent intent = new Intent(ClassroomSecondActivity.this, ProductDetailActivity.class);
                        intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf("26751"));
                        startWindow(intent);
                    }else if (position == 3){
                        Intent intent = new Intent(ClassroomSecondActivity.this, ProductDetailActivity.class);
                        intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf("26749"));
                        startWindow(intent);
                    }else if (position == 4){
                        Intent intent = new Intent(ClassroomSecondActivity.this, ProductDetailActivity.class);
                        intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf("26758"));
                        startWindow(intent);
                    }else if (position == 5){
                        Intent intent = new Intent(ClassroomSecondActivity.this, ProductDetailActivity.class);
                        intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf("26744"));
                        startWindow(intent);
                    }else {
                        toast("暂时没有该商品");
                    }
                }
            });
            return viewHolder.getConverView();
        }
    }
}
