/*
 * Static tutorial screen listing seven picture rows from a fixed drawable array, with a header
 * view and a footer holding links to two further tutorial pages and a back-to-top button. The list
 * content is built locally in initView with no network request. Tapping a picture routes by its
 * position to registration, recruitment or sign-in screens. For the rows that need an account,
 * users without stored login data go to the login screen instead.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

/**
 * 乐购小课堂
 */
public class ClassroomActivity extends ActivityUtils{

    private ListView mListView;
    private Handler mHandler;
    private ContentAdapter mContentAdapter;

    //list
    private List<ClassroomBean> mOneList = new ArrayList<>();
    //foot
    private View footView;
    private TextView tv_first_phase;
    private TextView tv_second_phase;
    private ImageView iv_up;
    //head
    private View headerView;
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;

    @Override
    public int getContentView() {
        return R.layout.activity_classroom;
    }

    public void initBegin(){
        mHandler = new Handler();
    }

    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);

        getViewTv(R.id.actionbar_tv_name).setText("乐购小课堂一");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        footView = View.inflate(this, R.layout.view_classroom_one_footview, null);
        headerView = View.inflate(this, R.layout.view_classroom_headerview, null);

        tv_first_phase = (TextView) footView.findViewById(R.id.tv_first_phase);
        tv_second_phase = (TextView) footView.findViewById(R.id.tv_second_phase);
        iv_up = (ImageView) footView.findViewById(R.id.iv_up);
        tv_first_phase.setOnClickListener(this);
        tv_second_phase.setOnClickListener(this);
        iv_up.setOnClickListener(this);

        mListView = (ListView) getView(R.id.lv_classroom);
        mListView.setDivider(null);
        // The header and footer are added before setAdapter, which ListView requires on Android
        // releases before KitKat.
        mListView.addFooterView(footView);
        mListView.addHeaderView(headerView);
        mContentAdapter = new ContentAdapter(mOneList);
        mListView.setAdapter(mContentAdapter);

        // Filling the list after setAdapter works because addOneListData ends with
        // notifyDataSetChanged.
        addOneListData();
    }

    /**
     * Order matters here, since the adapter position of each icon decides which screen its tap
     * opens.
     */
    private int[] oneIcon = { R.drawable.classroom_one_one, R.drawable.classroom_one_two, R.drawable.classroom_one_three,
                              R.drawable.classroom_one_four, R.drawable.classroom_one_five, R.drawable.classroom_one_six,
                              R.drawable.classroom_one_seven};

    public void addOneListData(){
        // Appends one bean per drawable; a second call would add seven more rows after the first
        // seven.
        for (int i = 0; i < oneIcon.length; i++) {
            ClassroomBean bean = new ClassroomBean();
            bean.setIcon(oneIcon[i]);
            mOneList.add(bean);
        }
        mContentAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.tv_first_phase:
                startWindow(ClassroomSecondActivity.class);
                break;
            case R.id.tv_second_phase:
                startWindow(ClassroomThreeActivity.class);
                break;
            case R.id.iv_up:
                mContentAdapter.notifyDataSetChanged();
                // Position 0 of the ListView is the header view, so this returns to the very top.
                mListView.setSelection(0);
                break;
        }

    }

    /**
     * Holds just one drawable resource id per row.
     */
    class ClassroomBean{

        private int icon;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    private class ContentAdapter extends CommonAdapter{

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Here position is the adapter's own index, 0 to 6; the ListView wraps the adapter, so
            // the header doesn't shift it.
            ClassroomBean bean = (ClassroomBean) mData.get(position);

            ViewHolder holder = ViewHolder.get(convertView, ClassroomActivity.this,R.layout.view_classroom_item_one);

            ImageView iv_photo  = holder.getView(R.id.iv_classroom_one);
            iv_photo.setImageResource(bean.getIcon());

            // A new listener is attached on every bind and captures this row's position, so
            // recycled views route to the right screen.
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at tap time, so a login or logout after the list was shown is taken
                    // into account.
                    LoginData loginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
                    // With seven rows, positions 5 and 6 reach the final else and only show the
                    // feature-not-open toast, while 2 and 4 go to LoginActivity when no user info
                    // is stored.
                    if (position == 0) {
                        startWindow(UserRegisterActivity.class);
                    } else if (position == 1 || position == 3) {
                        startWindow(RecruitUpgradeActivity.class);
                    } else if (position == 2) {
                        if (loginData == null || loginData.getUserInfo() == null) {
                            startWindow(LoginActivity.class);
                        } else {
                            startWindow(RecruitBossActivity.class);
                        }
                    } else if (position == 4) {
                        if (loginData == null || loginData.getUserInfo() == null) {
                            startWindow(LoginActivity.class);
                        } else {
                            startWindow(UserSignInActivity.class);
                        }
                    } else {
                        toast("功能待开放");
                    }

                }
            });
            return holder.getConverView();
        }

    }


}
