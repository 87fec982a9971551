/*
 * Stands in for the backend's content databases: builds fendaLorSEMI.db (the app's semi_* tables) and db.db (the core
 * library's tables) from the SQL kept in the data folder, and packs each in the zip the download screens unpack
 * (one entry, named as the database). The database version is the SQL's PRAGMA user_version. Each db-update-<version>.sql
 * of the data folder takes db.db from the version before to that one: it is served as it is, for installed databases
 * to apply, and the zip of the latest version has them all applied (files/db.db stays at the first version). Mexico's
 * db.db (files/mx/db.db) is the first db.db with db-mx.sql run on it, the columns only the Mexican database has.
 * The file itself is left at schema version 1, the version the app's SQLiteOpenHelpers open it with.
 */
package stubserver;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ContentDbs {

    /** One served database: its version, the name of its zip under /files/, and its update steps {from, to, file}. */
    static final class Db {
        int version;
        String zip;
        final List<String[]> updates = new ArrayList<>();

        Db(int version, String zip) {
            this.version = version;
            this.zip = zip;
        }
    }

    static Db semi, core, mx;

    static void build(Path work) throws Exception {
        Files.createDirectories(work.resolve("files"));
        semi = build(work, "semi.sql", "fendaLorSEMI.db", "db-semi-");
        core = build(work, "db.sql", "db.db", "db-es-");
        // Mexico's database: db.db with db-mx.sql run on it, at the same version
        Path mxDb = work.resolve("files/mx/db.db");
        derive(work.resolve("files/db.db"), mxDb, work.resolve("db-mx.sql"));
        mx = new Db(core.version, zip(work, mxDb, "db-mx-", core.version));
        List<Path> updates;
        try (Stream<Path> files = Files.list(work)) {
            updates = files.filter(f -> f.getFileName().toString().matches("db-update-\\d+\\.sql")).sorted().collect(Collectors.toList());
        }
        Path latest = work.resolve("files/db.db");
        for (Path update : updates) {
            int to = Integer.parseInt(update.getFileName().toString().replaceAll("\\D", ""));
            Path db = work.resolve("files/" + to + "/db.db");
            derive(latest, db, update);
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
                st.executeUpdate("PRAGMA user_version = " + to);
            }
            Files.copy(update, work.resolve("files").resolve(update.getFileName()));
            core.updates.add(new String[]{String.valueOf(core.version), String.valueOf(to), update.getFileName().toString()});
            core.version = to;
            core.zip = zip(work, db, "db-es-", to);
            latest = db;
        }
    }

    /** A copy of the database at the new path (its folder made), with the SQL file run on it. */
    private static void derive(Path from, Path to, Path sql) throws Exception {
        Files.createDirectories(to.getParent());
        Files.copy(from, to);
        run(to, sql);
    }

    /** Runs the statements of the SQL file on the database; each ends at a line ending in ';' outside a quoted string. */
    private static int run(Path db, Path sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
            StringBuilder stmt = new StringBuilder();
            for (String line : Files.readAllLines(sql, StandardCharsets.UTF_8)) {
                if (stmt.length() == 0 && line.startsWith("--")) continue;
                stmt.append(line).append('\n');
                // a statement ends at a line ending in ';' outside a quoted string
                if (line.endsWith(";") && stmt.chars().filter(ch -> ch == '\'').count() % 2 == 0) {
                    st.executeUpdate(stmt.toString());
                    stmt.setLength(0);
                }
            }
            int version;
            try (ResultSet rs = st.executeQuery("PRAGMA user_version")) {
                version = rs.getInt(1);
            }
            st.executeUpdate("PRAGMA user_version = 1");
            return version;
        }
    }

    private static Db build(Path work, String sql, String dbName, String zipPrefix) throws Exception {
        Path db = work.resolve("files").resolve(dbName);
        int version = run(db, work.resolve(sql));
        return new Db(version, zip(work, db, zipPrefix, version));
    }

    private static String zip(Path work, Path db, String zipPrefix, int version) throws Exception {
        String dbName = db.getFileName().toString();
        // stored entry: its size is in the local header, which the app's unzip progress divides by
        byte[] bytes = Files.readAllBytes(db);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        ZipEntry entry = new ZipEntry(dbName);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(bytes.length);
        entry.setCrc(crc.getValue());
        String zip = zipPrefix + version + ".zip";
        try (OutputStream out = Files.newOutputStream(work.resolve("files").resolve(zip));
             ZipOutputStream zo = new ZipOutputStream(out)) {
            zo.putNextEntry(entry);
            zo.write(bytes);
            zo.closeEntry();
        }
        return zip;
    }
}
