/*
 * Holds a note file's id, name, created and modified date strings, absolute path, text and a
 * checked flag, exposed through getters and setters that store values as given without validation.
 */
package app.talvovia.com.app.Models;

public class NoteModel {
    private int id;
    private String filename;
    private String crateddate;
    private String fileabsolutepath;
    /**
     * Selection flag; false unless the full constructor or setChecked sets it.
     */
    private boolean checked = false;
    private String modifieddate;
    private String filetext;

    public NoteModel() {
    }

    /**
     * Fills every field except filetext, which stays null until setFiletext is called.
     */
    public NoteModel(int id, String fileName, String cdate, String mdate, String abpath, boolean isCHK) {

        this.id = id;
        this.filename = fileName;
        this.crateddate = cdate;
        this.modifieddate = mdate;
        this.fileabsolutepath = abpath;
        this.checked = isCHK;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return filename;
    }

    public void setFileName(String fn) {
        this.filename = fn;
    }

    public String getFiletext() {
        return filetext;
    }

    public void setFiletext(String ft) {
        this.filetext = ft;
    }


    public String getCreatedDate() {
        return crateddate;
    }

    /**
     * Writes the same field that getCreatedDate reads, despite the different spelling.
     */
    public void setCrateddate(String cd) {
        this.crateddate = cd;
    }

    public String getAbsolutePath() {
        return fileabsolutepath;
    }

    public void setAbsolutePath(String abspath) {
        this.fileabsolutepath = abspath;
    }

    public String getModifieddate() {
        return modifieddate;
    }

    public void setModifieddate(String md) {
        this.modifieddate = md;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean chk) {
        this.checked = chk;
    }


}
