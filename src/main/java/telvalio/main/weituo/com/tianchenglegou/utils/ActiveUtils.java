/*
 * Keeps the shopping cart as ActiveAndroid rows of TabIndexChildBean keyed by ids, and applies
 * stock and purchase-limit rules when items are added or changed. insert either saves a new row
 * with a starting quantity or tries to raise an existing row by one through updateNumber, which
 * re-reads the stored row. getPurchaseNumber supplies the limit from shared preferences. Toasts
 * and cart-change broadcasts go through the owning ActivityUtils.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.content.Intent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.wt.framework.utils.SharedPreferencesUtils;

import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;

public class ActiveUtils implements IConstantPool{

    ActivityUtils mActivity;

    public ActiveUtils(ActivityUtils activity) {
        this.mActivity = activity;
    }

    public TabIndexChildBean select(TabIndexChildBean bean) {
        // Returns null when no row matches. Because of the RANDOM() ordering, duplicate rows with
        // the same ids give back an arbitrary one of them.
        return new Select().from(TabIndexChildBean.class).where("ids = ?", bean.getIds()).orderBy("RANDOM()").executeSingle();

    }

    public void insert(TabIndexChildBean bean) {
        TabIndexChildBean data = select(bean);
        // This is 0 when the item is already recorded as bought, which blocks adding it at all,
        // and 1 otherwise.
        int limit= getPurchaseNumber(bean);
        if(limit==0){
            mActivity.toast("限购专区每个商品限购1件,无法继续购买,谢谢您的支持！");
        }else {
            // Integer.valueOf throws NumberFormatException if the remaining-stock text is not an
            // integer.
            int shenyu = Integer.valueOf(bean.getShenyurenshu());
            if (data == null) {
                // The default quantity is 10, or 1 when yunjiage truncates to more than 1 (1.5
                // keeps 10, 2.0 gives 1). It is then capped at the stock, so a stock of 4 gives 4.
                int num = 10;
                Double yunjiage = Double.valueOf(bean.getYunjiage());
                if (yunjiage != null && yunjiage.intValue() > 1) {
                    num = 1;
                }
                if (shenyu < num) {
                    bean.setSum(shenyu);
                } else {
                    bean.setSum(num);
                }
                // Items with pos "1" are forced to limit, which is always 1 in this branch, even
                // when that is above the stock cap.
                if("1".equals(bean.getPos())){
                    bean.setSum(limit);
                }
                bean.save();
                mActivity.toast("已添加到购物车");
                mActivity.sendBroadcast(new Intent(BROAD_CHANNEL_UPDATE_CART));
            } else {
                int sum = data.getSum();
                sum = sum + 1;
                // Raising the quantity past the stock is ignored without any message. For pos "1",
                // a stored 1 becomes 2, which is above the limit, so it is refused.
                if (sum <= shenyu) {
                    if("1".equals(bean.getPos())&&sum>limit){
                        mActivity.toast("已达限购数量,无法继续购买,谢谢您的支持！");
                    }else {
                        updateNumber(bean, sum);
                        mActivity.toast("已添加到购物车");
                    }
                }
            }
        }
    }

    /**
     * Writes number to the stored row, not to the passed bean. It does nothing when number exceeds
     * the bean's stock or no row matches, and it refuses pos "1" items above the limit with a
     * toast.
     */
    public void updateNumber(TabIndexChildBean bean,int number){
        TabIndexChildBean data = new Select().from(TabIndexChildBean.class).where("ids = ?", bean.getIds()).orderBy("RANDOM()").executeSingle();
        int shenyu = Integer.valueOf(bean.getShenyurenshu());
        if(shenyu>=number){
            if("1".equals(bean.getPos())){
                int limit= getPurchaseNumber(bean);
                if(number>limit){
                    mActivity.toast("已达限购数量,无法继续购买,谢谢您的支持！");
                    return;
                }
            }
            if(data!=null) {
                data.setSum(number);
                data.save();
            }
        }
    }


    public List<TabIndexChildBean> select() {
        return new Select().from(TabIndexChildBean.class).execute();
    }

    public void delete(String ids) {
        mActivity.sendBroadcast(new Intent(BROAD_CHANNEL_UPDATE_CART));
        new Delete().from(TabIndexChildBean.class).where("ids = ?", ids).execute();
    }

    public void delete() {
        mActivity.sendBroadcast(new Intent(BROAD_CHANNEL_UPDATE_CART));
        new Delete().from(TabIndexChildBean.class).execute();
    }

    /**
     * Entries are comma-separated strings, and only an entry with at least two parts whose first
     * part equals the ids counts. For ids "123", "123,x" gives 0, but a plain "123" does not.
     */
    public int getPurchaseNumber(TabIndexChildBean bean){
        int limit=1;
        List<String> list=SharedPreferencesUtils.getStringArray(Purchase_SHARED_DATA);
        for (int i=0;i<list.size();i++) {
            String str=list.get(i);
            String[] parts=str.split(",");
            if(parts.length>1&&(parts[0]).equals(bean.getIds())) {
                limit = 0;
                break;
            }
        }
        return limit;
    }
}
