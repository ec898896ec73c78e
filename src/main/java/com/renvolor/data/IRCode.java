/*
 * Carries an infrared code set: button count, indexes, names, code systems, code strings and an
 * optional file name. The first constructor takes the count as given and leaves indexes null; the
 * second stores indexes and derives the count from the comma-separated names.
 */
package com.renvolor.data;

public class IRCode {

    private int btn_count = 0;
    private String btn_indexes;
    private String btn_names;
    private String code_systems;
    private String codes;
    /**
     * Neither constructor sets this; only setFileName does.
     */
    private String file_name;

    public IRCode(int btn_count, String btn_names, String code_systems,
                  String codes) {
        this.btn_count = btn_count;
        this.btn_names = btn_names;
        this.code_systems = code_systems;
        this.codes = codes;

    }

    public IRCode(String indexes, String names, String systems,
                  String codes) {
        btn_indexes = indexes;
        btn_names = names;
        code_systems = systems;
        this.codes = codes;

        // Example: "POWER,VOL+,VOL-" gives btn_count 3; an empty string still gives 1, since split
        // returns one empty element; trailing empty items such as in "a,b," are dropped, giving 2.
        String nams[] = names.split(",");
        btn_count = nams.length;
    }

    public String getBtnIndexes() {
        return btn_indexes;
    }

    public void setBtnIndexes(String btn_indexes) {
        this.btn_indexes = btn_indexes;
    }

    public String getBtnNames() {
        return btn_names;
    }

    public void setBtnNames(String btn_names) {
        this.btn_names = btn_names;
    }

    public String getCodeSystems() {
        return code_systems;
    }

    public void setCodeSystems(String code_systems) {
        this.code_systems = code_systems;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    /**
     * The count has no setter and setBtnNames does not recompute it, so it reflects the names
     * given to the constructor.
     */
    public int getBtnCount() {
        return btn_count;
    }

    public String getFileName() {
        return file_name;
    }

    public void setFileName(String file) {
        file_name = file;
    }
}
