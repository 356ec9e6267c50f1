package json;

import com.google.gson.Gson;

/** Reads the server's JSON answers into the app's pojos (Gson). */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
