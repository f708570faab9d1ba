package com.dranelio.backup;

/**
 * One line of the SMS CSV file. toCsv writes the columns in the order SmsHelper.importSms reads
 * them: number, address, content, date, send|receive, person. The provider's numeric type is
 * written as the word the import reads: 2 as "send", 1 as "receive".
 */
public class CsvRow {
    public String number = "";
    public String address = "";
    public String person = "";
    public String type = "";
    public String content = "";
    public String date = "";

    public String toCsv() {
        String direction = "2".equals(type) ? "send" : "1".equals(type) ? "receive" : type;
        return number + "," + address + "," + content + "," + date + "," + direction + "," + person;
    }
}
