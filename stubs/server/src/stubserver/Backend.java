/*
 * Stands in for the backend's web services: the paths the app calls (users and profile, version check and content
 * zips, favourites, notes, docalerts, registration, ad server, access-log tracking), answered from the working copy
 * of the data folder. Users and their state are kept in JSON files there (users.json, state-<uid>.json), traces in
 * trazas.jsonl and banner stats in stats.jsonl.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String AVATARS = "/sites/default/files/styles/user_picture/public/";
    /** Plain one-colour PNG given to users who have not uploaded a photo. */
    private static final String DEFAULT_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=";
    /** Favourite content types as the core names them, and their buscador.tipo in db.db. */
    private static final Map<String, Integer> TIPOS = Map.of("principio activo", 0, "pa", 0, "medicamento", 1,
            "patologia", 2, "multimedia", 3, "herramientas", 4, "herra_html5", 4, "combinacion", 8, "docalert", 9);

    private static Path work;
    private static JsonArray users, docalerts;
    private static JsonObject registro;
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Integer> intentosSep = new HashMap<>();

    static void open(Path dir) throws Exception {
        work = dir;
        ContentDbs.build(work);
        Files.createDirectories(work.resolve("avatars"));
        Files.write(work.resolve("avatars/default.png"), Base64.getDecoder().decode(DEFAULT_PNG));
        users = read("users.json").getAsJsonArray();
        docalerts = read("docalerts.json").getAsJsonArray();
        registro = read("registro.json").getAsJsonObject();
        sessions.clear();
        intentosSep.clear();
    }

    static Reply route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/files/")) return file("files", p.substring(7), p.endsWith(".sql") ? "text/plain; charset=utf-8" : "application/zip");
        if (p.startsWith(AVATARS)) return file("avatars", p.substring(AVATARS.length()), "image/png");
        if (p.matches("/fichas/\\d+\\.pdf")) return fichaTecnica(Integer.parseInt(p.substring(8, p.length() - 4)));
        switch (p) {
            // users
            case "/services/rest/user/login.json": return login(r);
            case "/services/rest/user/logout.json":
                sessions.remove(r.cookies.get("SESSSTUB"));
                return json(200, arr(true));
            case "/services/rest/user/restorepassword.json": return json(200, arr(byMail(r.get("email")) != null ? 1 : 0));
            case "/services/rest/codigospromocionales/getAccesos": return withUser(r, u -> json(200, accesos(u)));
            case "/services/rest/perfilusuario/getPerfil": return withUser(r, u -> json(200, perfil(u, r.base)));
            case "/services/rest/perfilusuario/getEspecialidades": return json(200, especialidades("medico", "id", "especialidad"));
            case "/services/rest/intereses/getIntereses": return withUser(r, u -> json(200, especialidades(null, "id", "especialidad")));
            case "/services/rest/perfilusuario/updatePassword": return withUser(r, u -> updatePassword(u, r.form.getOrDefault("password_nueva", "")));
            case "/services/rest/perfilusuario/updateEspecialidades": return withUser(r, u -> {
                u.addProperty("especialidad", r.get("especialidad"));
                return saved(obj("result", 1));
            });
            case "/services/rest/perfilusuario/updateIntereses": return withUser(r, u -> {
                JsonArray ids = new JsonArray();
                for (String id : r.get("intereses").split(",")) if (!id.isBlank()) ids.add(id.trim());
                u.add("intereses", ids);
                return saved(obj("result", 1));
            });
            case "/services/rest/perfilusuario/uploadAvatar.json": return withUser(r, u -> uploadAvatar(u, r));
            case "/services/rest/perfilusuario/addCodigoPromocional": return promoCode(r);
            // content databases
            case "/services/rest/version/getVersionPlus": return versionPlus(r);
            // favourites, notes, docalerts of the user
            case "/services/rest/favoritos/getfavoritos": return withUser(r, u -> json(200, state(u).get("favoritos")));
            case "/services/rest/favoritos/bookmark": return withUser(r, u -> bookmark(u, r.get("nid"), r.get("type"), true));
            case "/services/rest/favoritos/unbookmark": return withUser(r, u -> bookmark(u, r.get("nid"), r.get("type"), false));
            case "/services/rest/notas/getNotas": return withUser(r, u -> json(200, state(u).get("notas")));
            case "/services/rest/notas/setNota": return withUser(r, u -> nota(u, r, true));
            case "/services/rest/notas/delNota": return withUser(r, u -> nota(u, r, false));
            case "/services/rest/docalerts/getMyDocalerts.json":
            case "/services/rest/docalerts/getUpdateMyDocalerts.json":
                return withUser(r, u -> json(200, misDocalerts(u, r.get("limit"))));
            case "/services/rest/docalerts/getUpdateDocalerts.json": return withUser(r, u -> json(200, docalertsDesde(u, r.get("timestamp"))));
            case "/services/rest/docalerts/getModuleDocalerts.json": return withUser(r, u -> json(200, docalertsModulo(u, r.get("module"))));
            case "/services/rest/docalerts/getDocalert.json": return withUser(r, u -> docalert(u, r.get("nid")));
            case "/services/rest/docalerts/markAsRead.json": return withUser(r, u -> {
                JsonObject s = state(u);
                s.getAsJsonArray("leidos").add(Integer.parseInt(r.get("nid")));
                return saveState(u, s, json(200, arr(true)));
            });
            case "/services/rest/multimedia/getCarrusel.json": return json(200, new JsonArray());
            // registration
            case "/services/rest/perfilusuario/getPaises": return json(200, registro.get("paises"));
            case "/services/rest/perfilusuario/getEspecialidadesTipoUsuario": return json(200, especialidades(r.get("tipo_usuario"), "id", "nombre"));
            case "/services/rest/perfilusuario/getProvincias": return json(200, listOf("provincias", r.get("country").isEmpty() ? "ES" : r.get("country")));
            case "/services/rest/perfilusuario/getUniversidades": return json(200, listOf("universidades", r.get("country")));
            case "/services/rest/perfilusuario/validaNumeroColegiado.json":
                return json(200, obj("num_colegiado", r.get("num_colegiado"),
                        "pedir_provincia", registro.getAsJsonArray("colegiados").contains(GSON.toJsonTree(r.get("num_colegiado"))) ? 0 : 1));
            case "/services/rest/perfilusuario/validateSep.json": return validateSep(r);
            case "/services/rest/perfilusuario/validaOCR": return ocr(r);
            case "/services/rest/domains/check_domain.json": return json(200, checkDomain(r.get("email")));
            case "/services/rest/perfilusuario/register": return register(r);
            // access-log tracking and the ad server
            case "/services/rest/accesslog/tracking_android": {
                StringBuilder lines = new StringBuilder();
                for (JsonElement t : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("tracks"))
                    lines.append(t).append('\n');
                append("trazas.jsonl", lines.toString());
                return json(200, arr(true));
            }
            case "/www/delivery/ws/get_banner.php": return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root></root>");
            case "/www/delivery/ws/push_stats.php":
                append("stats.jsonl", r.get("stats") + "\n");
                return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><success>1</success></root>");
            default: return json(404, arr("No existe " + p));
        }
    }

    // ---- users ----

    private static Reply login(Req r) throws Exception {
        JsonObject u = byMail(r.get("username"));
        if (u == null) return json(401, arr("Usuario no registrado."));
        if (!sha256(r.get("password")).equals(u.get("pass").getAsString())) return json(403, arr("Contraseña incorrecta."));
        u.remove("pass_anterior");
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.get("uid").getAsString());
        JsonArray codigosUsuario = new JsonArray();
        for (JsonElement c : u.getAsJsonArray("codigos"))
            codigosUsuario.add(obj("codigo_promocional", c.getAsJsonObject().get("codigo_completo")));
        JsonObject user = obj("uid", u.get("uid"), "name", u.get("mail"), "mail", u.get("mail"), "created", u.get("created"),
                "pass", u.get("pass"), "country", u.get("country"), "language", "es",
                "picture", obj("filename", u.get("foto")),
                "field_nombre", field(obj("value", u.get("nombre"), "safe_value", u.get("nombre"))),
                "field_apellidos", field(obj("value", u.get("apellidos"), "safe_value", u.get("apellidos"))),
                "field_tratamiento", field(obj("value", u.get("tratamiento"), "safe_value", u.get("tratamiento"))),
                "field_ubicacion", field(obj("country", u.get("ubicacion"))));
        Reply reply = json(200, obj("sessid", token, "session_name", "SESSSTUB", "user", user,
                "codigos", obj("zonas", zonas(u, false), "codigos_usuario", codigosUsuario,
                        "patrocinadores", new JsonArray(), "tiempo_sesion", 3600)));
        reply.cookie = "SESSSTUB=" + token + "; Path=/; Max-Age=86400";
        return reply;
    }

    private interface UserCall {
        Reply run(JsonObject user) throws Exception;
    }

    /** The caller is the user of the credentials the app adds to the URL (or posts), else of the session cookie. */
    private static Reply withUser(Req r, UserCall call) throws Exception {
        String mail = r.query.getOrDefault("usermail", r.form.get("usermail"));
        String pass = r.query.getOrDefault("password", r.form.get("password"));
        JsonObject u = mail != null ? byMail(mail) : null;
        if (u != null && !u.get("pass").getAsString().equals(pass) && !GSON.toJsonTree(pass).equals(u.get("pass_anterior"))) u = null;
        if (u == null) {
            String uid = sessions.get(r.cookies.get("SESSSTUB"));
            for (JsonElement e : users) if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) u = e.getAsJsonObject();
        }
        return u == null ? json(401, arr("Acceso denegado.")) : call.run(u);
    }

    private static JsonObject byMail(String mail) {
        for (JsonElement e : users)
            if (e.getAsJsonObject().get("mail").getAsString().equalsIgnoreCase(mail.trim())) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray zonas(JsonObject u, boolean withCodes) {
        JsonArray out = new JsonArray();
        for (JsonElement z : u.getAsJsonArray("zonas")) {
            String zona = z.getAsJsonObject().get("zona").getAsString();
            JsonObject o = obj("zona", zona, "acceso", z.getAsJsonObject().get("acceso").getAsString());
            if (withCodes) {
                JsonArray codigos = new JsonArray();
                long caducidad = 0;
                for (JsonElement c : u.getAsJsonArray("codigos"))
                    if (c.getAsJsonObject().get("zona").getAsString().equals(zona)) {
                        codigos.add(obj("codigo_completo", c.getAsJsonObject().get("codigo_completo"),
                                "caducidad_timestamp", c.getAsJsonObject().get("caducidad_timestamp")));
                        caducidad = Math.max(caducidad, c.getAsJsonObject().get("caducidad_timestamp").getAsLong());
                    }
                o.addProperty("caducidad_timestamp", caducidad);
                o.add("codigos", codigos);
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject accesos(JsonObject u) {
        return obj("zonas", zonas(u, true), "patrocinadores", new JsonArray());
    }

    private static JsonObject perfil(JsonObject u, String base) {
        String esp = u.get("especialidad").getAsString();
        JsonArray intereses = new JsonArray();
        for (JsonElement i : u.getAsJsonArray("intereses"))
            intereses.add(obj("tid", i, "interes", nombreEspecialidad(i.getAsString())));
        return obj("foto", base + AVATARS + u.get("foto").getAsString(),
                "especialidades", arr(obj("tid", esp)),
                "especialidad_pais", arr(obj("tid", esp, "especialidad", nombreEspecialidad(esp))),
                "intereses", intereses, "created", u.get("created"), "variable1", "", "variable2", "",
                "pais", u.get("country").getAsString().equals("INT") ? u.get("ubicacion") : u.get("country"), "idCalendario", "");
    }

    private static Reply updatePassword(JsonObject u, String password) throws Exception {
        if (password.length() < 6) return json(200, obj("result", "0", "message", "La contraseña debe tener 6 caracteres como mínimo."));
        // the app keeps sending the credential of its last login until it logs in again
        if (!u.has("pass_anterior")) u.addProperty("pass_anterior", u.get("pass").getAsString());
        u.addProperty("pass", sha256(password));
        return saved(obj("result", "1", "message", "Contraseña actualizada."));
    }

    private static Reply uploadAvatar(JsonObject u, Req r) throws Exception {
        byte[] image = r.files.get("image_file");
        if (image == null || image.length == 0) return json(400, arr("No se ha recibido ninguna imagen."));
        String name = "avatar-" + u.get("uid").getAsString() + "-" + System.currentTimeMillis() + ".png";
        Files.write(work.resolve("avatars").resolve(name), image);
        u.addProperty("foto", name);
        return saved(obj("url", r.base + AVATARS + name));
    }

    private static Reply promoCode(Req r) throws Exception {
        JsonObject u = byMail(r.get("usermail"));
        String code = r.get("codigoPromocional").trim().toUpperCase();
        JsonObject def = registro.getAsJsonObject("codigos_promocionales").getAsJsonObject(code);
        if (u == null) return json(200, obj("result", "0", "messages", arr(obj("key", "usermail", "message", "Usuario no registrado."))));
        if (def == null) return json(200, obj("result", "0", "messages", arr(obj("key", "codigoPromocional", "message", "El código promocional no es válido."))));
        String zona = def.get("zona").getAsString();
        u.getAsJsonArray("codigos").add(obj("codigo_completo", code, "zona", zona, "caducidad_timestamp", def.get("caducidad_timestamp")));
        JsonArray zonas = u.getAsJsonArray("zonas");
        zonas.forEach(z -> { if (z.getAsJsonObject().get("zona").getAsString().equals(zona)) z.getAsJsonObject().addProperty("acceso", 2); });
        if (!zonas.toString().contains("\"" + zona + "\"")) zonas.add(obj("zona", zona, "acceso", 2));
        return saved(obj("result", "1", "messages", arr(obj("key", "ok", "message", "Código promocional activado."))));
    }

    // ---- content databases ----

    /**
     * The app's database for the SEMI app, the core's for the others; versions compared with the client's, and the SQL
     * update files that take the client's database to the current version.
     */
    private static Reply versionPlus(Req r) {
        ContentDbs.Db db = r.get("app").equals("android_semi_espana") ? ContentDbs.semi
                : r.get("app").equals("ANDROID_MEXICO_GRATUITA") ? ContentDbs.mx : ContentDbs.core;
        String appVersion = db.version / 100000 + "." + db.version / 10000 % 10 + ".0";
        String upgrade = compare(r.get("versionapp"), appVersion) < 0 ? "1" : "0";
        int minimum = db.version / 10000 * 10000 + 1;
        String requiresDb = r.get("versiondb").matches("\\d+") && Integer.parseInt(r.get("versiondb")) < minimum ? "1" : "0";
        JsonObject reply = obj("existsappupgrade", upgrade, "requiresappupgrade", upgrade, "requiresdbupgrade", requiresDb,
                "uri", r.base + "/files/" + db.zip, "versiondb", String.valueOf(db.version), "versionapp", appVersion);
        // the SQL steps from the client's version to the current one, when it is on the way
        JsonArray update = new JsonArray();
        for (String[] u : db.updates)
            if (!update.isEmpty() || u[0].equals(r.get("versiondb")))
                update.add(obj("version_origen", u[0], "version_destino", u[1], "url", r.base + "/files/" + u[2],
                        "changed", String.valueOf(work.resolve("files").resolve(u[2]).toFile().lastModified() / 1000)));
        if (!update.isEmpty()) reply.add("update", update);
        return json(200, reply);
    }

    /**
     * The technical sheet of a medicine of db.db: a PDF with a page of its name and description and, when the sheet
     * has sections (epigrafe_medicamento), a second page with them. The page size is given once, on /Pages.
     */
    private static Reply fichaTecnica(int id) throws Exception {
        List<List<String>> paginas = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + work.resolve("files/db.db"));
             PreparedStatement st = c.prepareStatement("SELECT nombre || ' - ' || descripcion FROM medicamento WHERE id = ?");
             PreparedStatement secciones = c.prepareStatement("SELECT e.titulo || ': ' || m.texto FROM epigrafe_medicamento m"
                     + " JOIN epigrafe e ON e.id = m.epigrafe_id WHERE m.medicamento_id = ? ORDER BY m.rowid")) {
            st.setInt(1, id);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) return json(404, arr("No existe la ficha " + id));
                paginas.add(List.of(rs.getString(1)));
            }
            secciones.setInt(1, id);
            List<String> lineas = new ArrayList<>();
            try (ResultSet rs = secciones.executeQuery()) {
                while (rs.next()) lineas.add(rs.getString(1));
            }
            if (!lineas.isEmpty()) paginas.add(lineas);
        }
        StringBuilder kids = new StringBuilder(), objetos = new StringBuilder();
        for (int i = 0; i < paginas.size(); i++) {
            int n = 3 + 2 * i;
            StringBuilder page = new StringBuilder("BT /F1 12 Tf 40 800 Td");
            for (String linea : paginas.get(i)) page.append(" (").append(linea.replaceAll("[()\\\\]", "")).append(") Tj 0 -18 Td");
            page.append(" ET");
            kids.append(i > 0 ? " " : "").append(n).append(" 0 R");
            objetos.append(n + " 0 obj <</Type /Page /Parent 2 0 R /Contents " + (n + 1) + " 0 R"
                    + " /Resources <</Font <</F1 <</Type /Font /Subtype /Type1 /BaseFont /Helvetica>>>>>>>> endobj\n"
                    + (n + 1) + " 0 obj <</Length " + page.toString().getBytes(StandardCharsets.ISO_8859_1).length + ">> stream\n"
                    + page + "\nendstream endobj\n");
        }
        String pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [" + kids
                + "] /Count " + paginas.size() + " /MediaBox [0 0 595 842]>> endobj\n" + objetos
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        return new Reply(200, "application/pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- per-user state ----

    private static JsonObject state(JsonObject u) throws Exception {
        Path f = work.resolve("state-" + u.get("uid").getAsString() + ".json");
        return Files.exists(f) ? read(f.getFileName().toString()).getAsJsonObject()
                : obj("favoritos", new JsonArray(), "notas", new JsonArray(), "leidos", new JsonArray());
    }

    private static Reply saveState(JsonObject u, JsonObject s, Reply reply) throws Exception {
        Files.writeString(work.resolve("state-" + u.get("uid").getAsString() + ".json"), GSON.toJson(s));
        return reply;
    }

    private static Reply bookmark(JsonObject u, String nid, String type, boolean on) throws Exception {
        JsonObject s = state(u);
        JsonArray favs = s.getAsJsonArray("favoritos");
        favs.asList().removeIf(f -> f.getAsJsonObject().get("content_id").getAsString().equals(nid)
                && f.getAsJsonObject().get("content_type").getAsString().equals(type));
        if (on) favs.add(obj("content_id", nid, "content_type", type,
                "fecha", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()), "titulo", titulo(nid, type)));
        return saveState(u, s, json(200, arr(true)));
    }

    /** The title the content database shows for a favourite (buscador.nombre_mostrar), "" if none. */
    private static String titulo(String nid, String type) throws Exception {
        Integer tipo = TIPOS.get(type);
        if (tipo == null || !nid.matches("\\d+")) return "";
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + work.resolve("files/db.db"));
             PreparedStatement st = c.prepareStatement("SELECT nombre_mostrar FROM buscador WHERE id_vinculante = ? AND tipo = ?")) {
            st.setInt(1, Integer.parseInt(nid));
            st.setInt(2, tipo);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : "";
            }
        }
    }

    private static Reply nota(JsonObject u, Req r, boolean set) throws Exception {
        JsonObject s = state(u);
        JsonArray notas = s.getAsJsonArray("notas");
        notas.asList().removeIf(n -> n.getAsJsonObject().get("content_id").getAsString().equals(r.get("content_id"))
                && n.getAsJsonObject().get("content_type").getAsString().equals(r.get("content_type")));
        if (set) notas.add(obj("content_id", r.get("content_id"), "content_type", r.get("content_type"), "texto", r.get("texto")));
        return saveState(u, s, json(200, arr(true)));
    }

    /** The docalerts of the user's specialty and interests, newest first, each with its read flag. */
    private static JsonArray misDocalerts(JsonObject u, String limit) throws Exception {
        Set<String> mias = new HashSet<>();
        mias.add(u.get("especialidad").getAsString());
        u.getAsJsonArray("intereses").forEach(i -> mias.add(i.getAsString()));
        JsonArray out = new JsonArray();
        for (JsonElement e : docalerts)
            for (JsonElement esp : e.getAsJsonObject().getAsJsonArray("especialidad"))
                if (mias.contains(esp.getAsString())) {
                    out.add(conLeido(u, e.getAsJsonObject()));
                    break;
                }
        out.asList().sort((a, b) -> Long.compare(b.getAsJsonObject().get("fecha").getAsLong(), a.getAsJsonObject().get("fecha").getAsLong()));
        while (limit.matches("\\d+") && out.size() > Integer.parseInt(limit)) out.remove(out.size() - 1);
        return out;
    }

    private static JsonArray docalertsModulo(JsonObject u, String modulo) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : docalerts)
            if (e.getAsJsonObject().getAsJsonArray("modulos").contains(GSON.toJsonTree(modulo))) out.add(conLeido(u, e.getAsJsonObject()));
        return out;
    }

    /** Every docalert changed after the timestamp (0 or none: all). */
    private static JsonArray docalertsDesde(JsonObject u, String timestamp) throws Exception {
        long desde = timestamp.matches("\\d+") ? Long.parseLong(timestamp) : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : docalerts)
            if (e.getAsJsonObject().get("changed").getAsLong() > desde) out.add(conLeido(u, e.getAsJsonObject()));
        return out;
    }

    private static Reply docalert(JsonObject u, String nid) throws Exception {
        for (JsonElement e : docalerts)
            if (e.getAsJsonObject().get("id").getAsString().equals(nid)) return json(200, conLeido(u, e.getAsJsonObject()));
        return json(404, arr("Docalert no encontrada."));
    }

    private static JsonObject conLeido(JsonObject u, JsonObject alerta) throws Exception {
        JsonObject a = alerta.deepCopy();
        a.addProperty("leido", state(u).getAsJsonArray("leidos").contains(a.get("id")) ? 1 : 0);
        return a;
    }

    // ---- registration ----

    /** The specialties for a user type (all types when null), with the given key names. */
    private static JsonArray especialidades(String tipo, String idKey, String nameKey) {
        JsonObject all = registro.getAsJsonObject("especialidades");
        JsonArray out = new JsonArray();
        for (String t : all.keySet())
            if (tipo == null ? !t.equals("estudiante") : t.equals(all.has(tipo) ? tipo : "medico"))
                for (JsonElement e : all.getAsJsonArray(t))
                    out.add(obj(idKey, e.getAsJsonObject().get("id"), nameKey, e.getAsJsonObject().get("nombre")));
        return out;
    }

    private static String nombreEspecialidad(String id) {
        for (JsonElement e : especialidades(null, "id", "nombre"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("nombre").getAsString();
        return "";
    }

    private static JsonElement listOf(String key, String country) {
        JsonObject lists = registro.getAsJsonObject(key);
        return lists.has(country.toUpperCase()) ? lists.get(country.toUpperCase()) : new JsonArray();
    }

    /** The photo of the card: accepted (1), or, for a Mexican cédula the SEP doesn't know, accepted for review (2). */
    private static Reply ocr(Req r) {
        if (!r.files.containsKey("image_file"))
            return json(200, obj("ID", "", "message", "No se ha recibido ninguna imagen.", "regla", "foto", "result", 0));
        boolean revisar = r.get("dominio").equals("MX") && !r.get("cedula").isBlank() && cedula(r) == null;
        return json(200, obj("ID", "pre-" + UUID.randomUUID(), "regla", "foto", "result", revisar ? 2 : 1,
                "message", revisar ? "Revisaremos su cédula con la foto enviada." : "Documento recibido."));
    }

    private static JsonObject cedula(Req r) {
        for (JsonElement e : registro.getAsJsonArray("cedulas"))
            if (e.getAsJsonObject().get("cedula").getAsString().equals(r.get("cedula").trim())) return e.getAsJsonObject();
        return null;
    }

    private static Reply validateSep(Req r) {
        String email = r.get("email").trim().toLowerCase();
        JsonObject c = cedula(r);
        if (c != null && c.get("nombre").getAsString().equalsIgnoreCase(r.get("nombre").trim())
                && c.get("apellidoPaterno").getAsString().equalsIgnoreCase(r.get("apellidoPaterno").trim())
                && c.get("apellidoMaterno").getAsString().equalsIgnoreCase(r.get("apellidoMaterno").trim()))
            return json(200, obj("result", "1", "mensaje", "SEP_OK", "intento", intentosSep.getOrDefault(email, 0), "cedula", r.get("cedula"),
                    "email", email, "message_string", "", "validationMethod", "SEP", "version", "1"));
        int intento = intentosSep.merge(email, 1, Integer::sum);
        return json(200, obj("result", "0", "mensaje", intento >= 3 ? "SEP_KO" : "SEP_NO_MATCH", "intento", intento, "cedula", r.get("cedula"),
                "email", email, "message_string", "La cédula no coincide con el nombre indicado.", "validationMethod", "SEP", "version", "1"));
    }

    private static JsonObject checkDomain(String email) {
        String mail = email.trim().toLowerCase();
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("coderror", "400", "message", "El correo electrónico no es válido.");
        if (registro.getAsJsonArray("dominios_no_validos").contains(GSON.toJsonTree(mail.substring(mail.indexOf('@') + 1))))
            return obj("coderror", "400", "message", "No se admiten correos de este dominio.");
        return obj("coderror", "200", "message", "OK");
    }

    /** Validates the form and creates a user who can then log in with the e-mail and password given. */
    private static Reply register(Req r) throws Exception {
        String email = r.get("email").trim(), error = null, key = "email";
        if (!checkDomain(email).get("coderror").getAsString().equals("200")) error = checkDomain(email).get("message").getAsString();
        else if (byMail(email) != null) error = "Ya existe un usuario registrado con este correo.";
        else if (r.get("password").length() < 6) { key = "password"; error = "La contraseña debe tener 6 caracteres como mínimo."; }
        else if (r.get("nombre").isBlank() || r.get("apellido1").isBlank()) { key = "nombre"; error = "Faltan el nombre o los apellidos."; }
        if (error != null) return json(200, obj("result", "0", "messages", arr(obj("key", key, "message", error)), "coderror", "400"));
        String country = r.get("country").trim().toUpperCase();
        boolean propio = Set.of("ES", "MX", "CO", "BR").contains(country);
        int uid = 1000;
        for (JsonElement e : users) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt());
        String apellidos = r.get("apellidos").isBlank() ? (r.get("apellido1") + " " + r.get("apellido2")).trim() : r.get("apellidos");
        users.add(obj("uid", String.valueOf(uid + 1), "mail", email, "pass", sha256(r.get("password")),
                "nombre", r.get("nombre").trim(), "apellidos", apellidos, "tratamiento", "", "country", propio ? country : "INT",
                "ubicacion", country.toLowerCase(), "tipo_usuario", r.get("tipo_usuario"),
                "especialidad", r.get("especialidad_id").isEmpty() ? "24292" : r.get("especialidad_id"), "intereses", new JsonArray(),
                "created", String.valueOf(System.currentTimeMillis() / 1000), "foto", "default.png",
                "zonas", registro.get("zonas_nuevo_usuario").deepCopy(), "codigos", new JsonArray()));
        return saved(obj("result", "1", "messages", arr(obj("key", "ok", "message", "Registro completado.")), "coderror", "200"));
    }

    // ---- helpers ----

    private static Reply saved(JsonElement reply) throws Exception {
        Files.writeString(work.resolve("users.json"), GSON.toJson(users));
        return json(200, reply);
    }

    private static Reply file(String dir, String name, String type) throws Exception {
        Path f = work.resolve(dir).resolve(name).normalize();
        return f.startsWith(work.resolve(dir)) && Files.isRegularFile(f)
                ? new Reply(200, type, Files.readAllBytes(f)) : json(404, arr("No existe " + name));
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static JsonElement read(String name) throws Exception {
        return JsonParser.parseString(Files.readString(work.resolve(name)));
    }

    private static void append(String name, String text) throws Exception {
        Files.writeString(work.resolve(name), text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(tree(i));
        return a;
    }

    private static JsonObject field(JsonObject value) {
        return obj("und", arr(value));
    }

    private static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    private static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
