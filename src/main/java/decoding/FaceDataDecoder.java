package decoding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns one entry of the server's `face_data` list back into an embedding. An entry is what the
 * enrolment screen uploaded as `faceData`: Base64 of the JSON of a
 * SimilarityClassifier.Recognition, whose `extra` holds the embedding rows.
 */
public class FaceDataDecoder {

    public static float[][] decode(String faceData) throws JSONException {
        String json = new String(Base64.getMimeDecoder().decode(faceData), StandardCharsets.UTF_8);
        JSONArray rows = new JSONObject(json).getJSONArray("extra");
        float[][] embedding = new float[rows.length()][];
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            embedding[i] = new float[row.length()];
            for (int j = 0; j < row.length(); j++) {
                embedding[i][j] = (float) row.getDouble(j);
            }
        }
        return embedding;
    }
}
