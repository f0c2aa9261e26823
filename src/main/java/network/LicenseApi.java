package network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * The licence page, fetched by name from the licence base URL. Streaming leaves the body unbuffered,
 * so the caller reads and closes it.
 */
public interface LicenseApi {

    /**
     * fileName fills a single path segment, and Retrofit encodes it, so a slash does not open a
     * subfolder.
     */
    @Streaming
    @GET("{fileName}")
    Call<ResponseBody> downloadFile(@Path("fileName") String fileName);
}
