/*
 * Shows the third classroom page: two fixed image rows in a list, reusing the second page's header
 * and footer layouts with parts hidden or relabeled. initView adjusts those views, attaches
 * ContentAdapter over mOneList and then fills it from oneIcon. initListener relies on the footer
 * views that initView looked up. Footer links open the first and second classroom pages, the up
 * arrow scrolls back to the top, and rows carry no product link.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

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

public class ClassroomThreeActivity extends ActivityUtils {

    private ListView mListView;
    private View mHeaderView;
    private View mFootView;
    private ImageView iv_up;
    private TextView tv_first_phase;
    private TextView tv_second_phase;
    private TextView tv_qishu;
    private ContentAdapter mContentAdapter;
    private List<ClassroomBean> mOneList = new ArrayList<>();
    /**
     * Two drawables give two rows; index i is adapter position i.
     */
    private int[] oneIcon = {R.drawable.classroom_three_one, R.drawable.classroom_three_two};

    @Override
    public int getContentView() {
        return R.layout.activity_classroom;
    }

    @Override
    public void initView() {

        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("乐购小课堂三");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        // Reuses the second page's header. The block with id ll_classroom_second is hidden, and
        // the title image is swapped for this page's.
        mHeaderView =  View.inflate(this,R.layout.view_classroom_second_headerview,null);
        mHeaderView.findViewById(R.id.ll_classroom_second).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_classroom_title).setBackgroundResource(R.drawable.classroom_title_three);

        // Same footer layout as the second page with one block hidden. The phase label and the
        // second link's text are rewritten; onClick sends tv_second_phase to
        // ClassroomSecondActivity.
        mFootView =  View.inflate(this,R.layout.view_classroom_two_footview,null);
        mFootView.findViewById(R.id.ll_classroom_two_footview).setVisibility(View.GONE);
        tv_qishu = (TextView)mFootView.findViewById(R.id.tv_classroom_two_footview_qishu);
        tv_qishu.setText("第二期：");
        tv_first_phase = (TextView)mFootView.findViewById(R.id.tv_first_phase);
        tv_second_phase = (TextView)mFootView.findViewById(R.id.tv_second_phase);
        tv_second_phase.setText("6步拥有99%中奖率");
        iv_up = (ImageView)mFootView.findViewById(R.id.iv_up);

        mListView = (ListView)getView(R.id.lv_classroom);
        mListView.setDivider(null);
        // Header and footer go in before setAdapter, as older ListView versions require.
        mListView.addFooterView(mFootView);
        mListView.addHeaderView(mHeaderView);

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
     * Appends both icons and notifies. mOneList is never cleared, so calling this again would
     * duplicate the rows.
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
                startWindow(ClassroomSecondActivity.class);
                break;
            // setSelection(0) lands on the header view, the first list position, which brings the
            // page back to its top.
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

    private class ContentAdapter extends CommonAdapter {

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ClassroomBean bean = (ClassroomBean) mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, ClassroomThreeActivity.this, R.layout.view_classroom_item_second);

            ImageView iv_classroom_one = viewHolder.getView(R.id.iv_classroom_one);
            iv_classroom_one.setBackgroundResource(bean.getIcon());

            // Every row hides its text button, so unlike the second page no row leads to a
            // product. The hide is applied on each bind, so a recycled row also stays hidden.
            TextView tv_classroom_two = viewHolder.getView(R.id.tv_classroom_two);
            tv_classroom_two.setVisibility(View.GONE);

            return viewHolder.getConverView();
        }
    }
}
