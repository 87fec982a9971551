/*
 * Stands in for the backend's content databases: builds fendaLorSEMI.db (the app's semi_* tables) and db.db (the core
 * library's tables) from the SQL kept in the data folder, and packs each in the zip the download screens unpack
 * (one entry, named as the database). The database version is the SQL's PRAGMA user_version; the file itself is left
 * at schema version 1, the version the apps' SQLiteOpenHelpers open it with (a higher one would be a downgrade).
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
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ContentDbs {

    /** One served database: its version and the name of its zip under /files/. */
    static final class Db {
        final int version;
        final String zip;

        Db(int version, String zip) {
            this.version = version;
            this.zip = zip;
        }
    }

    static Db semi, core;

    static void build(Path work) throws Exception {
        Files.createDirectories(work.resolve("files"));
        semi = build(work, "semi.sql", "fendaLorSEMI.db", "db-semi-");
        core = build(work, "db.sql", "db.db", "db-es-");
    }

    private static Db build(Path work, String sql, String dbName, String zipPrefix) throws Exception {
        Path db = work.resolve("files").resolve(dbName);
        int version;
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
            StringBuilder stmt = new StringBuilder();
            for (String line : Files.readAllLines(work.resolve(sql), StandardCharsets.UTF_8)) {
                if (stmt.length() == 0 && line.startsWith("--")) continue;
                stmt.append(line).append('\n');
                // a statement ends at a line ending in ';' outside a quoted string
                if (line.endsWith(";") && stmt.chars().filter(ch -> ch == '\'').count() % 2 == 0) {
                    st.executeUpdate(stmt.toString());
                    stmt.setLength(0);
                }
            }
            try (ResultSet rs = st.executeQuery("PRAGMA user_version")) {
                version = rs.getInt(1);
            }
            st.executeUpdate("PRAGMA user_version = 1");
        }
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
        return new Db(version, zip);
    }
}
