package com.melletix.k9.activity;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/** Writes rows as CSV: fields with a comma, quote or line break are quoted, quotes doubled. */
public class CsvExporter {

    public void write(Writer writer, ArrayList<String[]> rows) throws IOException {
        try {
            for (String[] row : rows) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) {
                        line.append(',');
                    }
                    String field = row[i] == null ? "" : row[i];
                    if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                        field = "\"" + field.replace("\"", "\"\"") + "\"";
                    }
                    line.append(field);
                }
                writer.write(line.append("\n").toString());
            }
        } finally {
            writer.close();
        }
    }
}
