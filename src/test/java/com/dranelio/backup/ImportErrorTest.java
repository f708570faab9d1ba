package com.dranelio.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** The imports report a file they cannot read with the code the progress panel shows as "import failed". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImportErrorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file.getPath();
    }

    @Test
    public void malformedOrMissingFilesReportTheirError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneProviders.installPhone();
        Messages panel = new Messages();

        assertEquals("-1", ContactsImporter.importContacts(app.getContentResolver(),
                write("nc_01_01_10_00_00_2.contact", "{\"count\":\"2\",\"contacts\":["), panel));
        assertNull(panel.find(2222));

        new CallLogImporter(app, panel).startImport(write("nc_01_01_10_00_00_2.call", "[{\"ph\":\"555\""));
        assertNotNull(panel.await(303));
        assertNull(panel.find(301));

        new SmsTransfer(app, panel).startImport(folder.getRoot() + "/Message_2024-01-01-10-00_2.csv");
        assertNotNull(panel.await(SmsTransfer.MSG_WHAT_IMPORT_ERROR));
        assertNull(panel.find(SmsTransfer.MSG_WHAT_IMPORT_FINISHED));
    }
}
