package eclipsecalculator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled catalogue of eclipses (NASA's Five Millennium Canon), shipped as the asset
 * eclipses.db and copied into the app's database folder on first use.
 */
public class EclipseDatabase {

    static final String NAME = "eclipses.db";
    Context context;
    SQLiteDatabase db;

    public EclipseDatabase(Context context) {
        this.context = context;
    }

    /** Copies the asset into the database folder when it is not there yet. */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(NAME);
        // Only an absent file is copied; an existing copy is kept even when the asset differs.
        if (file.exists()) return;
        // The database folder may not exist before the first database is made.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[65536];
            // Stops on end of stream (-1).
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public void openDataBase() {
        // Read-only, and createDataBase must have run first or the file is missing.
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        if (db != null) db.close();
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    /** Reads the elements of the eclipse with this ID; fails when there is none. */
    public Besselian getElementsForID(int id) {
        // The ID is bound as an argument, not pasted into the SQL.
        try (Cursor c = db.rawQuery("select * from eclipses where _id = ?", new String[]{Integer.toString(id)})) {
            // A missing row throws rather than returning elements filled with zeros.
            if (!c.moveToFirst()) throw new IllegalArgumentException("No eclipse with ID " + id);
            Besselian b = new Besselian();
            b.t0 = c.getDouble(c.getColumnIndexOrThrow("t0"));
            b.deltaT = c.getDouble(c.getColumnIndexOrThrow("deltaT"));
            b.tanf1 = c.getDouble(c.getColumnIndexOrThrow("tanf1"));
            b.tanf2 = c.getDouble(c.getColumnIndexOrThrow("tanf2"));
            String[] names = {"x", "y", "d", "l1", "l2", "mu"};
            double[][] series = {b.x, b.y, b.d, b.l1, b.l2, b.mu};
            for (int s = 0; s < names.length; s++)
                for (int i = 0; i < series[s].length; i++)
                    series[s][i] = c.getDouble(c.getColumnIndexOrThrow(names[s] + i));
            return b;
        }
    }
}
