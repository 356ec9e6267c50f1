/*
 * Stand-in for the account server's cloud storage, "webapi/createuser/storage.jsp": each account
 * (by its address, "eid") has a folder tree and the files uploaded into it, kept in memory. The
 * used space is the size of what was uploaded; search, moves, renames and deletes work on the tree.
 * Every request's "key" is checked as the app computes it. Answers go back as {"var": encrypted
 * JSON}, as the app opens them; a file's content (getStorageFileData) goes back as its bytes.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class StorageEndpoints {

    static final String PATH = "/webapi/createuser/storage.jsp";
    /** The id the app sends for the top of the tree. */
    static final String ROOT = "22";
    static final String DEFAULT_ID = "-1";
    static final String OFFICE_ID = "1";
    /** Each account's space, in MB. */
    static final double TOTAL_MB = 100;

    static class Folder {
        final String id;
        String name;
        String parent;

        Folder(String id, String name, String parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
        }
    }

    static class StoredFile {
        final String id;
        final String name;
        String folder;
        final byte[] content;
        final String date;

        StoredFile(String id, String name, String folder, byte[] content) {
            this.id = id;
            this.name = name;
            this.folder = folder;
            this.content = content;
            this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    /** One account's storage: folders and files by id, in the order they were made. */
    static class Space {
        final Map<String, Folder> folders = new LinkedHashMap<>();
        final Map<String, StoredFile> files = new LinkedHashMap<>();

        Space() {
            folders.put(DEFAULT_ID, new Folder(DEFAULT_ID, "Default", ROOT));
            folders.put(OFFICE_ID, new Folder(OFFICE_ID, "Office", ROOT));
        }

        long usedBytes() {
            long used = 0;
            for (StoredFile file : files.values()) {
                used += file.content.length;
            }
            return used;
        }

        List<Folder> children(String parent) {
            List<Folder> children = new ArrayList<>();
            for (Folder folder : folders.values()) {
                if (folder.parent.equals(parent)) {
                    children.add(folder);
                }
            }
            return children;
        }

        boolean nameTaken(String parent, String name, String exceptId) {
            for (Folder folder : children(parent)) {
                if (folder.name.equalsIgnoreCase(name) && !folder.id.equals(exceptId)) {
                    return true;
                }
            }
            return false;
        }

        /** The folder and its path up to the top, top first. */
        List<Folder> path(Folder folder) {
            List<Folder> path = new ArrayList<>();
            for (Folder f = folder; f != null; f = folders.get(f.parent)) {
                path.add(0, f);
            }
            return path;
        }

        void deleteTree(String id) {
            for (Folder child : children(id)) {
                deleteTree(child.id);
            }
            files.values().removeIf(file -> file.folder.equals(id));
            folders.remove(id);
        }
    }

    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final AccountServer server;

    private StorageEndpoints(AccountServer server) {
        this.server = server;
    }

    static void register(AccountServer server) {
        StorageEndpoints storage = new StorageEndpoints(server);
        server.route(PATH, "getStorageFolder", req -> storage.answer(req, "", storage::topFolders));
        server.route(PATH, "getFolderDetailsByF_Id", req -> storage.answer(req, "", storage::folderDetails));
        server.route(PATH, "createFolder", req -> storage.answer(req, "", storage::createFolder));
        server.route(PATH, "updatestoragefolder", req -> storage.answer(req, req.get("fid") + req.get("fname"), storage::renameFolder));
        server.route(PATH, "deletestoragefolder", req -> storage.answer(req, req.get("fid"), storage::deleteFolder));
        server.route(PATH, "StorageFileUpload", storage::upload);
        server.route(PATH, "storagefiledelete", req -> storage.answer(req, req.get("mids"), storage::deleteFiles));
        server.route(PATH, "storagefilemove", req -> storage.answer(req, req.get("fid") + req.get("mids"), storage::moveFiles));
        server.route(PATH, "storagesearch", req -> storage.answer(req, req.get("st") + req.get("srchstr"), storage::search));
        server.route(PATH, "getStorageFileData", storage::fileData);
    }

    interface Handler {
        JSONObject handle(Space space, AccountServer.Request request) throws Exception;
    }

    /** Keeps the request, checks its key (flag + eid + keyed values + source) and runs it. */
    private Object answer(AccountServer.Request request, String keyedValues, Handler handler) throws Exception {
        server.records("storage").add(request.fields);
        String eid = request.get("eid");
        JSONObject result;
        if (!KeyGenerator2.generateKey(request.flag() + eid + keyedValues + request.get("source")).equals(request.get("key"))) {
            result = failure("Invalid request");
        } else {
            synchronized (this) {
                result = handler.handle(space(eid), request);
            }
        }
        // storage.jsp always answers encrypted; an encrypted request is answered so by the server.
        return request.encrypted ? result : new JSONObject().put("var", CipherUtil.encrypt(result.toString()));
    }

    private Space space(String eid) {
        return spaces.computeIfAbsent(eid.toLowerCase(Locale.ROOT), k -> new Space());
    }

    private static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static JSONObject success(String message) throws Exception {
        return new JSONObject().put("status", true).put("message", message);
    }

    private static JSONObject usage(Space space) throws Exception {
        return new JSONObject().put("status", true)
                .put("consumed_space", space.usedBytes() / (1024.0 * 1024.0))
                .put("total_space", TOTAL_MB)
                .put("total_files", space.files.size());
    }

    private static JSONArray folderList(List<Folder> folders) throws Exception {
        JSONArray list = new JSONArray();
        for (Folder folder : folders) {
            list.put(new JSONObject().put("f_id", folder.id).put("f_name", folder.name));
        }
        return list;
    }

    private JSONObject topFolders(Space space, AccountServer.Request request) throws Exception {
        return usage(space).put("folders", folderList(space.children(ROOT)));
    }

    private JSONObject folderDetails(Space space, AccountServer.Request request) throws Exception {
        String fid = request.get("fid");
        if (!fid.equals(ROOT) && !space.folders.containsKey(fid)) {
            return failure("Folder not found");
        }
        List<Folder> children = space.children(fid);
        // The app lists the Default folder itself at the top.
        children.removeIf(folder -> folder.id.equals(DEFAULT_ID));
        JSONArray files = new JSONArray();
        for (StoredFile file : space.files.values()) {
            if (file.folder.equals(fid)) {
                files.put(new JSONObject().put("file_id", file.id).put("file_name", file.name)
                        .put("file_size", file.content.length / 1024.0).put("date", file.date));
            }
        }
        return usage(space).put("folders", folderList(children)).put("files", files);
    }

    private static boolean reserved(String name) {
        return name.equalsIgnoreCase("default") || name.equalsIgnoreCase("office");
    }

    private JSONObject createFolder(Space space, AccountServer.Request request) throws Exception {
        String parent = request.get("fid");
        String name = request.get("fname").trim();
        if (name.isEmpty() || reserved(name)) {
            return failure("Folder name not allowed");
        }
        if (!parent.equals(ROOT) && !space.folders.containsKey(parent)) {
            return failure("Folder not found");
        }
        if (parent.equals(OFFICE_ID)) {
            return failure("Office folder is read-only");
        }
        if (space.nameTaken(parent, name, null)) {
            return failure("Folder " + name + " already exists");
        }
        String id = String.valueOf(ids.incrementAndGet());
        space.folders.put(id, new Folder(id, name, parent));
        return success("Folder created successfully");
    }

    private JSONObject renameFolder(Space space, AccountServer.Request request) throws Exception {
        Folder folder = space.folders.get(request.get("fid"));
        String name = request.get("fname").trim();
        if (folder == null) {
            return failure("Folder not found");
        }
        if (folder.id.equals(DEFAULT_ID) || folder.id.equals(OFFICE_ID) || name.isEmpty() || reserved(name)) {
            return failure("Folder cannot be renamed");
        }
        if (space.nameTaken(folder.parent, name, folder.id)) {
            return failure("Folder " + name + " already exists");
        }
        folder.name = name;
        return success("Folder renamed successfully");
    }

    private JSONObject deleteFolder(Space space, AccountServer.Request request) throws Exception {
        Folder folder = space.folders.get(request.get("fid"));
        if (folder == null) {
            return failure("Folder not found");
        }
        if (folder.id.equals(DEFAULT_ID) || folder.id.equals(OFFICE_ID)) {
            return failure("Folder cannot be deleted");
        }
        space.deleteTree(folder.id);
        return success("Folder deleted successfully");
    }

    /** A multipart upload: its eid comes Base64-encoded, and the key is made from that form. */
    private Object upload(AccountServer.Request request) throws Exception {
        String encodedEid = request.get("eid");
        String eid = new String(java.util.Base64.getDecoder().decode(encodedEid), StandardCharsets.UTF_8);
        String fid = request.get("fid");
        server.records("storage").add(new JSONObject(request.fields.toString()).put("eid", eid).put("files", request.files.size()));
        JSONObject result;
        if (!KeyGenerator2.generateKey(request.flag() + encodedEid + fid + request.get("source")).equals(request.get("key"))) {
            result = failure("Invalid request");
        } else {
            synchronized (this) {
                Space space = space(eid);
                if (!space.folders.containsKey(fid)) {
                    result = failure("Folder not found");
                } else if (fid.equals(OFFICE_ID)) {
                    result = failure("Office folder is read-only");
                } else {
                    // One line per file: "name=success" or "name=<why not>".
                    List<String> lines = new ArrayList<>();
                    boolean any = false;
                    for (AccountServer.FilePart part : request.files) {
                        if (space.usedBytes() + part.content.length > TOTAL_MB * 1024 * 1024) {
                            lines.add(part.fileName + "=not enough space");
                            continue;
                        }
                        String id = String.valueOf(ids.incrementAndGet());
                        space.files.put(id, new StoredFile(id, part.fileName, fid, part.content));
                        lines.add(part.fileName + "=success");
                        any = true;
                    }
                    result = new JSONObject().put("status", any).put("message", String.join(",", lines));
                }
            }
        }
        return new JSONObject().put("var", CipherUtil.encrypt(result.toString()));
    }

    private JSONObject deleteFiles(Space space, AccountServer.Request request) throws Exception {
        int deleted = 0;
        for (String id : request.get("mids").split(",")) {
            StoredFile file = space.files.get(id.trim());
            if (file != null && !file.folder.equals(OFFICE_ID)) {
                space.files.remove(file.id);
                deleted++;
            }
        }
        return deleted == 0 ? failure("File not found") : success(deleted + " file(s) deleted successfully");
    }

    private JSONObject moveFiles(Space space, AccountServer.Request request) throws Exception {
        String target = request.get("fid");
        if (!space.folders.containsKey(target)) {
            return failure("Folder not found");
        }
        if (target.equals(OFFICE_ID)) {
            return failure("Office folder is read-only");
        }
        int moved = 0;
        for (String id : request.get("mids").split(",")) {
            StoredFile file = space.files.get(id.trim());
            if (file != null && !file.folder.equals(OFFICE_ID)) {
                file.folder = target;
                moved++;
            }
        }
        return moved == 0 ? failure("File not found") : success(moved + " file(s) moved successfully");
    }

    /**
     * st 0: file names holding the text; st 1: files of that type (extension); st 2: folder names
     * holding the text. Files come grouped by folder ("file-list": "name=id|..."); a folder comes
     * with its path from the top ("folder-list").
     */
    private JSONObject search(Space space, AccountServer.Request request) throws Exception {
        String text = request.get("srchstr").trim().toLowerCase(Locale.ROOT);
        String type = request.get("st");
        JSONArray groups = new JSONArray();
        if (type.equals("2")) {
            for (Folder folder : space.folders.values()) {
                if (folder.name.toLowerCase(Locale.ROOT).contains(text)) {
                    List<String> path = new ArrayList<>();
                    for (Folder f : space.path(folder)) {
                        path.add(f.name + "=" + f.id);
                    }
                    groups.put(new JSONObject().put("folder-id", folder.id).put("folder-name", folder.name)
                            .put("folder-list", String.join("|", path)));
                }
            }
        } else {
            String extension = text.startsWith(".") ? text.substring(1) : text;
            Map<String, List<String>> byFolder = new LinkedHashMap<>();
            for (StoredFile file : space.files.values()) {
                String name = file.name.toLowerCase(Locale.ROOT);
                boolean match = type.equals("1") ? name.endsWith("." + extension) : name.contains(text);
                if (match) {
                    byFolder.computeIfAbsent(file.folder, k -> new ArrayList<>()).add(file.name + "=" + file.id);
                }
            }
            for (Map.Entry<String, List<String>> entry : byFolder.entrySet()) {
                groups.put(new JSONObject().put("folder-id", entry.getKey())
                        .put("folder-name", space.folders.get(entry.getKey()).name)
                        .put("file-list", String.join("|", entry.getValue())));
            }
        }
        if (groups.length() == 0) {
            return failure("No match found for " + request.get("srchstr"));
        }
        return new JSONObject().put("status", true).put("response", groups);
    }

    /** The link a file's "send link" and "download" open: its content. */
    private Object fileData(AccountServer.Request request) throws Exception {
        server.records("storage").add(request.fields);
        String eid = request.get("eid");
        String muid = request.get("muid");
        if (!KeyGenerator2.generateKey(request.flag() + eid + muid + request.get("source")).equals(request.get("key"))) {
            return failure("Invalid request");
        }
        synchronized (this) {
            StoredFile file = space(eid).files.get(muid);
            return file == null ? failure("File not found") : file.content;
        }
    }
}
