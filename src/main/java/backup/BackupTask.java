/*
 * Builds a JSON record from a SubscriptionInfo snapshot and posts it through a Retrofit
 * CustomerDataApi on a worker thread, then shows a success or failure toast through the Activity
 * it was given. The Activity is held only so the result can be shown on its UI thread.
 */
package backup;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telbeza.Lonestar.fmsports.R;

import app.api.CustomerDataApi;
import app.api.ServerUrls;
import billing.SubscriptionInfo;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Backs up the user's purchase information to the customer-data service off the main thread and
 * tells the user whether it worked.
 */
public class BackupTask {

    private static final String RECORDS_URL = "https://records.service.example/api/";

    private final Activity activity;
    private final SubscriptionInfo info;

    public BackupTask(Activity activity, SubscriptionInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Each call starts its own thread and sends its own request. The toast is posted with
     * runOnUiThread because it cannot be shown from the worker thread.
     */
    public void execute() {
        new Thread(() -> {
            boolean saved = send();
            int message = saved ? R.string.msg_backup_success : R.string.msg_backup_failed;
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
        }).start();
    }

    // True only for a successful answer; a network error counts as a failed backup.
    private boolean send() {
        // Gson's addProperty stores a null string as JSON null, so a missing email or product is
        // still sent under its key.
        JsonObject data = new JsonObject();
        data.addProperty("CustomerId", info.getUserId());
        data.addProperty("Email", info.getEmail());
        data.addProperty("ProductId", info.getProductId());
        data.addProperty("ProductName", info.getProductName());
        data.addProperty("Purchased", info.isPurchased());

        RequestBody body = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
        try {
            // A new Retrofit client is built for each backup. execute() below blocks until the
            // answer arrives, which is why send only runs on the worker thread.
            CustomerDataApi api = new Retrofit.Builder()
                    .baseUrl(ServerUrls.resolve(RECORDS_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CustomerDataApi.class);
            Response<ResponseBody> response = api.backupCustomerData(body).execute();
            // Only the status matters, so the body is closed unread to release the connection.
            if (response.body() != null) {
                response.body().close();
            }
            return response.isSuccessful();
        } catch (Exception e) {
            // Any exception counts as a failed backup, including a base URL that Retrofit.Builder
            // rejects.
            return false;
        }
    }
}
