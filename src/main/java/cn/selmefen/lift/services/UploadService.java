/*
 * Uploads locally cached maintenance work on a background thread and then stops the service.
 * onStartCommand fills memberId, which both requests carry, and uploadWorks walks the cached
 * works. For each new, finished work it calls submitItems and then updateDailyWork, both through
 * post. Local rows are deleted only when both requests report success, and the first exception
 * ends the whole run.
 */
package cn.selmefen.lift.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.act.worker.MaintainAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainItemResult;
import cn.selmefen.lift.database.MaintainPic;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.models.SuperModel;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 离线数据上传：started at every launch, it sends the maintenance work finished but still cached in
 * the local database (item results, note and photos), deletes what the server accepted and stops.
 */
public class UploadService extends Service {

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Set in onStartCommand before the thread starts; when no session is saved it is the empty
     * string, and that is what gets sent.
     */
    private String memberId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read from the saved session: LoginAct restores ConfigValue.memberId only after this
        // service has started.
        memberId = getSharedPreferences(LoginAct.Share_Name, MODE_PRIVATE).getString(LoginAct.memberId, "");
        // post uses blocking execute calls, so the work runs off the main thread, and stopSelf
        // follows once uploadWorks returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadWorks();
                stopSelf();
            }
        }).start();
        // If the process is killed, the service is not restarted, and pending works wait for the
        // next start.
        return START_NOT_STICKY;
    }

    private void uploadWorks() {
        Set<String> sent = new HashSet<>();
        for (MaintainWork work : MaintainWork.queryWorks()) {
            // A work started twice has two rows with one id; it is sent once. Only a finished work
            // has a note: MaintainAdviseAct saves it ("" when left empty) when the worker submits.
            String resultNote = MaintainWork.queryWork(work.id);
            // sent.add runs first, so an unfinished work's id is recorded too, and any later row
            // with the same id is skipped without another query.
            if (!sent.add(work.id) || resultNote == null) {
                continue;
            }
            try {
                // The && short-circuits, so updateDailyWork is not sent when the items are
                // rejected; a false from either request keeps all local rows for a later run and
                // moves on to the next work.
                if (submitItems(work.id) && updateDailyWork(work.id, resultNote)) {
                    // All three deletions use the same work id, so the work row, its item results
                    // and its photo rows go together.
                    MaintainWork.deleteWork(work.id);
                    MaintainItemResult.deleteItems(work.id);
                    MaintainPic.deleteItems(work.id);
                }
            } catch (Exception e) {
                // The server cannot be reached or answers no JSON: the rest waits for the next
                // launch.
                Log.e("UploadService", "upload of work " + work.id + " failed", e);
                return;
            }
        }
    }

    private boolean submitItems(String workId) throws IOException {
        // Sent as a form-encoded post whose dailyWorkItemList field is the JSON that
        // MaintainAct.getItemListJson builds from this work's cached items.
        RequestBody body = new FormEncodingBuilder()
                .add("id", workId)
                .add("memberId", memberId)
                .add("dailyWorkItemList", MaintainAct.getItemListJson(workId))
                .build();
        return post(ConfigValue.submitDailyWorkItemList, body);
    }

    /**
     * The note and photos as MaintainAdviseAct sends them: status 1, one part per photo named by
     * its file name.
     */
    private boolean updateDailyWork(String workId, String resultNote) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("id", workId)
                .addFormDataPart("resultNote", resultNote)
                .addFormDataPart("status", "1")
                .addFormDataPart("memberId", memberId);
        for (MaintainPic pic : MaintainPic.queryPics(workId)) {
            File f = new File(pic.pic_url);
            // A photo whose file is gone is left out, so the work can still be accepted without
            // it.
            if (f.exists()) {
                builder.addFormDataPart(f.getName(), f.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
        }
        return post(ConfigValue.updateDailyWork, builder.build());
    }

    private boolean post(String url, RequestBody body) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        // A non-2xx status closes the body and becomes an IOException, so uploadWorks stops the
        // run instead of treating it as a plain rejection.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        // A body that is not JSON makes fromJson throw JsonSyntaxException, a runtime exception
        // that uploadWorks also catches; a null model counts as a rejection.
        SuperModel model = gson.fromJson(response.body().string(), SuperModel.class);
        return model != null && model.isResult();
    }
}
