/*
 * Drives the worker home screen by loading the role's dashboard counts and turning each tap into a
 * launch of a list, page, map or web report screen. getCommonNums posts one count request, hands
 * the count info to the IHomeView and caches the response; the lift status map jumps read their
 * numbers from that cache. showLoading, and the hideLoading in both request callbacks, bracket
 * that load. Most jumps pick an activityFlag by comparing ConfigValue.roleCode with the worker or
 * safer type, and the report jumps give MyWebView a server URL built from ConfigValue.IP and
 * ConfigValue.memberId. initFunctionName refreshes the pending SOS or complaint count shown in a
 * label's parentheses.
 */
package cn.selmefen.lift.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.CommonPageActivity;
import cn.selmefen.lift.act.common.ItemizedOverlayActivity;
import cn.selmefen.lift.act.common.LiftComplainListAct;
import cn.selmefen.lift.act.common.LiftSosListActivity;
import cn.selmefen.lift.act.common.LiftStatusMapActivity;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.maintenmanager.LiftDeviceListAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.fragment.LinkItemConfig;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.HomeInterface;
import cn.selmefen.lift.models.HomeCountModel;
import cn.selmefen.lift.models.LiftComplainDataModel;
import cn.selmefen.lift.models.LiftSosModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WorkerHomePresenter {
    /**
     * The view that receives count data and loading state; it is set once, in the constructor.
     */
    private HomeInterface.IHomeView iWorkerHomeView;
    /**
     * Set only when getCommonNums gets a response with isResult true, and null until then.
     * jumpLiftStatusMap and startLiftStatusMapActivity read it, so until one count load has
     * succeeded they open nothing.
     */
    private HomeInterface.IHomeModel iHomeModel;

    public WorkerHomePresenter(HomeInterface.IHomeView iWorkerHomeView) {
        this.iWorkerHomeView = iWorkerHomeView;
    }

    //获得 维保，安监的 统计数据
    public void getCommonNums(final Context context) {
        // Asks for every dashboard count in one call, with the type names comma-separated, scoped
        // by ConfigValue.roleCode and ConfigValue.memberId; the reply is parsed as HomeCountModel.
        OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getCountByType&appId=your_app_id&appSecret=your_app_secret&" + "type=urgentWorkToday,urgentWorkOverdue,urgentWorkUnConfirm,urgentWorkFinished,dailyWorkToday,dailyWorkTomorrow,dailyWorkConfirm,dailyWorkFinished,dailyWorkOverdue,urgentWorkSpv,dailyWorkSpv,workSpvFinished,urgentWorkNotToDo,dailyWorkNotToDo,deviceTotal,deviceNormal,deviceOverdue,deviceUrgentWork,maintenOrgCnt,deviceNoDanger,deviceDanger,deviceVeryDanger&roleCode=" + ConfigValue.roleCode + "&memberId=" + ConfigValue.memberId
                , null, new BaseDelegate.ResultCallback<HomeCountModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception exception) {
                        // A failed request shows the message ExceptionHelper derives and still
                        // hides the loading indicator, so the screen is not left showing it.
                        Utils.showToast(context, ExceptionHelper.getMessage(exception, context));
                        iWorkerHomeView.hideLoading();
                    }

                    @Override
                    public void onResponse(HomeCountModel reponse, Object tag) {
                        // isResult false means the server answered with a refusal; its text is
                        // toasted, and the cached model and displayed counts keep their earlier
                        // values.
                        if (reponse.isResult()) {
                            // The response is cached before it is displayed, so later map jumps
                            // pass the same counts the screen shows.
                            iHomeModel = reponse;
                            iWorkerHomeView.displayData(reponse.getCountInfo());
                        } else {
                            Utils.showToast(context, reponse.getText());
                        }
                        // Runs for both outcomes of a received response, pairing with the
                        // showLoading call made before the request.
                        iWorkerHomeView.hideLoading();
                    }
                }, true);
    }

    /**
     * Callers invoke this before getCommonNums; the request callbacks are what hide it again.
     */
    public void showLoading() {
        iWorkerHomeView.showLoading();
    }

    /** method jump LiftStatusMapActivity
     *
     * @param context context in by user
     * @param loadFlag 0: 正常运行 1：年检逾期 2 待维修
     */
    private void jumpLiftStatusMap(Context context, int loadFlag) {
        // With no counts loaded yet there is no number to pass, so the map is not opened.
        if (iHomeModel == null) {
            return;
        }
        Intent intent = new Intent(context, LiftStatusMapActivity.class);
        intent.putExtra("loadFlag", loadFlag);
        // Each flag pairs with its device count; for example jumpDeviceOverdue passes
        // OVERDUW_FLAG, so "number" holds getDeviceOverdue(). A flag outside the three still sends
        // loadFlag but no "number" extra.
        switch (loadFlag) {
            case LiftStatusMapActivity.NORMAL_FLAG:
                intent.putExtra("number", iHomeModel.getCountInfo().getDeviceNormal());
                break;
            case LiftStatusMapActivity.OVERDUW_FLAG:
                intent.putExtra("number", iHomeModel.getCountInfo().getDeviceOverdue());
                break;
            case LiftStatusMapActivity.URGENT_FLAG:
                intent.putExtra("number", iHomeModel.getCountInfo().getDeviceUrgentWork());
                break;
        }
        context.startActivity(intent);
    }

    /**
     * method jump LiftStatusMapActivity
     *
     * @param context   context in by user
     * @param loadFlag 0: 安全等级优 1：安全等级良 2 安全等级差
     */
    public void startLiftStatusMapActivity(Context context, int loadFlag) {
        // Same guard as jumpLiftStatusMap: nothing happens until one count load has succeeded.
        if (iHomeModel == null) {
            return;
        }
        new Intent(context, LiftStatusMapActivity.class).putExtra("loadFlag", loadFlag);
        // Stays empty when loadFlag matches none of the three danger flags.
        String countstr = "";
        switch (loadFlag) {
            case LiftStatusMapActivity.NO_DANGER_FLAG:
                countstr = iHomeModel.getCountInfo().getDeviceNoDanger();
                break;
            case LiftStatusMapActivity.DANGER_FLAG:
                countstr = iHomeModel.getCountInfo().getDeviceDanger();
                break;
            case LiftStatusMapActivity.VERY_DANGER_FLAG:
                countstr = iHomeModel.getCountInfo().getDeviceVeryDanger();
                break;
        }
        // Passes ACTION_DANGER, the flag both as an int and as a string, and the chosen count to
        // the LiftStatusMapActivity constructor; for example DANGER_FLAG gives "1"-style flag text
        // alongside getDeviceDanger().
        new LiftStatusMapActivity(context, LiftStatusMapActivity.ACTION_DANGER, loadFlag, String.valueOf(loadFlag), countstr);
    }


    public void jumpDeviceNormal(Context context) {
        // The three device jumps delegate to jumpLiftStatusMap, so they share its null guard and
        // count lookup.
        jumpLiftStatusMap(context, LiftStatusMapActivity.NORMAL_FLAG);
    }

    public void jumpDeviceOverdue(Context context) {
        jumpLiftStatusMap(context, LiftStatusMapActivity.OVERDUW_FLAG);
    }

    public void jumpDeviceRepair(Context context) {
        jumpLiftStatusMap(context, LiftStatusMapActivity.URGENT_FLAG);
    }


    /**
     * jumpRepair 急件
     * @param context
     */
    public void jumpRepair(Context context) {
        // The flag and title are fixed and do not depend on the role.
        Intent intent = new Intent(context, CommonPageActivity.class);
        intent.putExtra("activityFlag", CommonPageActivity.FLAG_REPAIR_WAIT);
        intent.putExtra("titleStr", "待急修");
        context.startActivity(intent);
    }

    /**
     * jumpSaferRepair 零件维修
     * @param context
     */
    public void jumpSaferRepair(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Unlike the role-dependent repair jumps, this always uses the safer flag, with
        // Utils.repair_UnFinish as the type extra.
        intent.putExtra("activityFlag", CommonListActivity.SAFER_REPAIR_UNFINISH);
        intent.putExtra("type", Utils.repair_UnFinish);
        context.startActivity(intent);
    }

    //已维修
    public void jumpRepaired(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // A roleCode that is neither the worker nor the safer type gets no activityFlag extra; the
        // type extra is still added and the screen still starts. The same pattern holds in the
        // jumps below.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.REPAIR_CONFIRM);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_REPAIR_COMFIRM);
        }
        intent.putExtra("type", Utils.repair_confirm);
        context.startActivity(intent);
    }


    //完成急修
    public void jumpRepairFinish(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Worker and safer roles get their own finished-repair flags; the type extra is the same
        // for both.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.REPAIR_FINISHED);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_REPAIR_FINISH);
        }
        intent.putExtra("type", Utils.repair_finished);
        context.startActivity(intent);
    }


    /**
     * jumpMaintain 待维保
     * @param context
     */
    public void jumpMaintain(Context context) {
        Intent intent = new Intent(context, CommonPageActivity.class);
        // Only the flag depends on the role; the title is the same for both roles.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonPageActivity.FLAG_MAINTAIN_WAIT);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonPageActivity.SAFER_MAINTAIN);
        }
        intent.putExtra("titleStr", "待维保");
        context.startActivity(intent);
    }


    /**
     * jumpMaintained 已维保
     * @param context
     */
    public void jumpMaintained(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Worker and safer roles get separate confirm flags, with Utils.confirm as the shared type
        // extra.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.MAINTAIN_CONFIRM);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_MAINTAIN_CONFIRM);
        }
        intent.putExtra("type", Utils.confirm);
        context.startActivity(intent);
    }


    //已完成 维保
    public void jumpMaintainFinish(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Same role split as jumpMaintained, with Utils.finished as the type.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.MAINTAIN_FINISHED);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_MAINTAIN_FINISH);
        }
        intent.putExtra("type", Utils.finished);
        context.startActivity(intent);
    }


    // 待督办 零件维修
    public void jumpRepairSpv(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Worker and safer roles get their own supervision flags for repairs.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.SUPERVISE_REPAIR);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_SUPERVISE_REPAIR);
        }
        // Both supervision jumps send type "0"; workType is "1" here and "0" in jumpMaintainSpv.
        intent.putExtra("type", "0");
        intent.putExtra("workType", "1");
        context.startActivity(intent);
    }

    // 待督办 维保
    public void jumpMaintainSpv(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // Same role split as jumpRepairSpv, for maintenance supervision.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonListActivity.SUPERVISE_MAINTAIN);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonListActivity.SAFER_SUPERVISE_MAINTAIN);
        }
        intent.putExtra("type", "0");
        intent.putExtra("workType", "0");
        context.startActivity(intent);
    }

    // 已督办
    public void jumpSpvFinish(Context context) {
        Intent intent = new Intent(context, CommonPageActivity.class);
        // Finished supervision opens CommonPageActivity rather than the list screen the pending
        // supervision jumps use.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            intent.putExtra("activityFlag", CommonPageActivity.SUPERVISE_FINISH);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            intent.putExtra("activityFlag", CommonPageActivity.SAFER_SUPERVISE_FINISH);
        }
        intent.putExtra("titleStr", "已完成催办");
        context.startActivity(intent);
    }


    public void jumpMaplend(Context context) {
        // Opens the overlay map with no extras.
        context.startActivity(new Intent(context, ItemizedOverlayActivity.class));
    }

    public void jumpQuanguoChart(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        // Report URLs are scoped only by memberId; MyWebView receives the URL and a title.
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/my.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", "工作数据");
        context.startActivity(intent);
    }


    //提交报修
    public void jumpSubmitRepair(Context context) {
        // Submitting a repair starts from the device list, with no extras.
        context.startActivity(new Intent(context, LiftDeviceListAct.class));
    }


    public void jumpMaintainHour(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/time/useTimeCnt.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", "维保工时");
        context.startActivity(intent);
    }


    public void jumpMaintainAge(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/useYears.jsp?" + "memberId=" + ConfigValue.memberId);
        // The title here comes from a string resource, while several sibling reports use literal
        // titles.
        intent.putExtra("title", context.getString(R.string.useYearsStr));
        context.startActivity(intent);
    }


    public void jumpMaintainType(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/deviceDriverTypeCnt.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", context.getString(R.string.deviceTypeStr));
        context.startActivity(intent);
    }

    public void jumpMaintainFloor(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/floorCount.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", context.getString(R.string.floorCountStr));
        context.startActivity(intent);
    }

    public void jumpMaintainSpeed(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/deviceSpeedCnt.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", "速度统计");
        context.startActivity(intent);
    }


    public void jumpMaintainFaultRate(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/urgentRate.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", "故障率");
        context.startActivity(intent);
    }


    public void jumpMaintainWork(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        // Unlike the other report URLs, this one also carries the appId and appSecret parameters.
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/memberCount.jsp?" + "memberId=" + ConfigValue.memberId + "&appId=your_app_id" + "&appSecret=your_app_secret");
        intent.putExtra("title", context.getString(R.string.allMember));
        context.startActivity(intent);
    }


    public void jumpMaintainMaker(Context context) {
        Intent intent = new Intent(context, MyWebView.class);
        intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/makeCompDeviceCnt.jsp?" + "memberId=" + ConfigValue.memberId);
        intent.putExtra("title", "制造单位");
        context.startActivity(intent);
    }

    //合同管理
    public void jumpContractManage(Context context) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // No role branch and no type extra; only the contract flag is sent.
        intent.putExtra("activityFlag", CommonListActivity.MANA_CONTRACT);
        context.startActivity(intent);
    }

    /**
     * SOS列表
     */
    public void gotoSosListAct(final Context context) {
        // Opens the SOS list with no extras.
        context.startActivity(new Intent(context, LiftSosListActivity.class));
    }

    /**
     * 投诉和建议
     */
    public void gotoComplainListAct(Context context) {
        context.startActivity(new Intent(context, LiftComplainListAct.class));
    }

    /**
     * 组织进入电梯具体列表
     */
    public void onClickOrgDeviceLinkItem(Context context, View v, List<LinkItemConfig> linkItems) {
        // The clicked view's id is what selects the matching link config.
        int vId = v.getId();
        for (LinkItemConfig link : linkItems) {
            // Configs with other ids are skipped; if none match, nothing opens.
            if (link.getId() != vId) {
                continue;
            }
            // For example, jspName "a.jsp" and table "t" give IP +
            // "/mam/api/lift/report/device/a.jsp?table=t&memberId=" followed by the member id.
            String url = ConfigValue.IP + "/mam/api/lift/report/device/" + link.getJspName() + "?table=" + link.getTable() + "&memberId=" + ConfigValue.memberId;
            Intent intent = new Intent(context, MyWebView.class);
            intent.putExtra("url", url);
            // The title is the text of the tv_link_text child inside the clicked view, so v must
            // contain that TextView.
            intent.putExtra("title", ((TextView) v.findViewById(R.id.tv_link_text)).getText());
            context.startActivity(intent);
            // Stops at the first match, so if two configs share an id only the first is used.
            break;
        }
    }


    /**
     * Values accepted as functionType by initFunctionName; any other value sends no request.
     */
    public final static int FUNCTION_SOS = 0;
    public final static int FUNCTION_COMPLAIN = 1;
    //initFunctionName方法说明：投诉和SOS的数量有变
    public void initFunctionName(final Context activity, final TextView tvName, final int functionType) {
        Map<String, String> params = new HashMap<String, String>();
        // memberId is left out when null, and the remaining parameters are always sent.
        if (null != ConfigValue.memberId) {
            params.put("memberId", ConfigValue.memberId);
        }
        params.put("roleCode", ConfigValue.roleCode);
        params.put("uuid", Utils.getUuid(activity));
        // Start 0 with limit 1 fetches a single record, since only the reply's total count is
        // used.
        params.put("start", "0");
        params.put("limit", "1");
        params.put("status", "0");
        // Removes an earlier count so repeated refreshes do not stack: "SOS(3)" becomes "SOS" and
        // then "SOS(5)". Text with no "(" is kept whole.
        String tag = tvName.getText().toString();
        if (StringUtils.isNotEmpty(tag) && tag.contains("(")) {
            tag = tag.substring(0, tag.indexOf("("));
        }
        if (functionType == FUNCTION_SOS) {
            //获取 待处理sos 数量 ，现在按照 1条数据 加载，获取满足条件的个数
            final String finalTag = tag;
            OkHttpClientManager.postAsyn(activity, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getSosList&appId=your_app_id&appSecret=your_app_secret", params, new BaseDelegate.ResultCallback<LiftSosModel>() {
                // A failed request leaves the label text unchanged.
                @Override
                public void onError(Request request, Object tag, Exception exception) {

                }

                @Override
                public void onResponse(LiftSosModel reponse, Object tag) {
                    // For example, finalTag "SOS" with a total count of 5 sets the label to
                    // "SOS(5)".
                    tvName.setText(finalTag + "(" + reponse.getTotalcount() + ")");
                }
            }, true);

        } else if (FUNCTION_COMPLAIN == functionType) {


            // Same final copy for the complaint callback.
            final String finalTag = tag;
            OkHttpClientManager.postAsyn(activity, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getComplainList&appId=your_app_id&appSecret=your_app_secret", params, new BaseDelegate.ResultCallback<LiftComplainDataModel>() {

                // As with SOS, an error leaves the label as it was.
                @Override
                public void onError(Request request, Object tag, Exception exception) {

                }

                @Override
                public void onResponse(LiftComplainDataModel reponse, Object tag) {
                    // The complaint total replaces the stripped suffix in the same way as the SOS
                    // count.
                    tvName.setText(finalTag + "(" + reponse.getTotalcount() + ")");
                }
            }, true);
        }
    }
}
