/*
 * Stand-in for the AI engine behind the account server ("webapi/createuser/signup.jsp", flags
 * "prompts" and "gptv1"). It serves the prompt suggestions it keeps in its own list, and writes
 * an e-mail from the prompt by a plain rule: the greeting and closing follow the tone, the number
 * of paragraphs follows the length, and every sentence is built from the prompt's own words.
 * Each prompt sent is kept ("ai_compose" records) and offered back as a suggestion.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import crypto.KeyGenerator2;

public class AiComposeEndpoints {
    private static final String PATH = "/webapi/createuser/signup.jsp";

    /** The suggestions served, newest last. */
    final List<String> suggestions = new ArrayList<>(List.of(
            "Ask my manager for leave on Friday",
            "Thank the team for finishing the release",
            "Invite the clients to the product demo next week"));

    static void register(AccountServer server) {
        AiComposeEndpoints engine = new AiComposeEndpoints();
        server.route(PATH, "prompts", request -> {
            if (!request.get("key").equals(KeyGenerator2.generateKey("prompts" + request.get("eid") + "mo"))) {
                return new JSONObject().put("status", "false").put("message", "wrong key");
            }
            synchronized (engine) {
                return new JSONObject().put("status", "true")
                        .put("ai_prompt", new JSONArray(engine.suggestions).toString());
            }
        });
        server.route(PATH, "gptv1", request -> {
            String key = "gptv1" + request.get("eid") + "moAndroid" + request.get("aitone")
                    + request.get("ailen") + request.get("ailoe");
            if (!request.get("key").equals(KeyGenerator2.generateKey(key))) {
                return new JSONObject().put("status", "false").put("message", "wrong key");
            }
            String prompt = request.get("aist").trim();
            if (prompt.isEmpty()) {
                return new JSONObject().put("status", "false").put("message", "empty prompt");
            }
            server.records("ai_compose").add(request.fields);
            synchronized (engine) {
                if (!engine.suggestions.contains(prompt)) {
                    engine.suggestions.add(prompt);
                }
            }
            return new JSONObject().put("status", "true")
                    .put("message", write(prompt, request.get("aitone"), request.get("ailen"), request.get("aidn")));
        });
    }

    /** The e-mail for the prompt, in the tone and length asked for. */
    static String write(String prompt, String tone, String length, String name) {
        String topic = prompt.replaceAll("[.!?]+$", "");
        topic = topic.substring(0, 1).toLowerCase(Locale.ROOT) + topic.substring(1);
        List<String> words = keyWords(prompt);
        boolean exciting = tone.equalsIgnoreCase("Exciting");
        boolean friendly = tone.equalsIgnoreCase("Friendly");
        String end = exciting ? "!" : ".";

        List<String> paragraphs = new ArrayList<>();
        paragraphs.add((exciting ? "I am thrilled to write to you: " : friendly ? "I just wanted to drop you a note: " : "I am writing to you with regard to the following: ")
                + topic + end);
        if (length.equalsIgnoreCase("Medium") || length.equalsIgnoreCase("Long")) {
            paragraphs.add("The points that matter here are " + String.join(", ", words) + end);
        }
        if (length.equalsIgnoreCase("Long")) {
            StringBuilder detail = new StringBuilder();
            for (String word : words) {
                detail.append(detail.length() == 0 ? "" : " ")
                        .append(friendly ? "Let me know what you think about " : exciting ? "Just imagine what we can do with " : "Kindly share your view on ")
                        .append(word).append(end);
            }
            paragraphs.add(detail.toString());
        }
        String greeting = exciting ? "Hello everyone!" : friendly ? "Hi there," : "Dear Sir or Madam,";
        String closing = exciting ? "Cheers!" : friendly ? "Best wishes," : "Yours sincerely,";
        return greeting + "\n\n" + String.join("\n\n", paragraphs) + "\n\n" + closing + "\n" + name;
    }

    /** The prompt's words of four letters or more, each once, in order. */
    private static List<String> keyWords(String prompt) {
        Set<String> words = new LinkedHashSet<>();
        for (String word : prompt.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 4) {
                words.add(word);
            }
        }
        if (words.isEmpty()) {
            words.add(prompt.toLowerCase(Locale.ROOT));
        }
        return new ArrayList<>(words);
    }
}
