package com.dravitia.model;

/**
 * Plain holder of String fields that start as null; no setter checks its input. There is no
 * equals, hashCode or toString override, so two records compare by identity and print with the
 * default Object form.
 */
public class EventRecord {

    private String attrA;
    private String attrB;
    private String attrC;
    private String attrCapA;
    private String attrCapB;
    private String attrD;
    private String attrT;
    private String attrCapE;
    private String attrN;
    private String attrX;
    private String attrR;
    private String attrS;
    private String attrP;
    private String attrQ;
    private String attrE;
    private String attrG;
    private String attrJ;
    private String attrCapC;
    private String attrF;
    private String attrK;
    private String attrL;
    private String attrM;
    private String attrCapF;
    private String attrCapD;
    private String attrCapG;
    private String attrH;
    private String attrI;
    private String attrU;
    private String attrV;
    private String attrW;
    private String attrY;
    /**
     * Every String field keeps the value passed in, including null or empty, with no trimming or
     * parsing.
     */
    private String attrZ;
    // Write-only: there is no getter for this value
    private long attrO_long;

    /**
     * Getters and setters are not grouped per field, so check both halves when adding or renaming
     * a field.
     */
    public String getAttrK() {
        return attrK;
    }

    public String getAttrH() {
        return attrH;
    }

    public String getAttrC() {
        return attrC;
    }

    public String getAttrCapC() {
        return attrCapC;
    }

    public String getAttrCapE() {
        return attrCapE;
    }

    public String getAttrCapF() {
        return attrCapF;
    }


    public void setAttrA(String attrA) {
        this.attrA = attrA;
    }

    public void setAttrB(String attrB) {
        this.attrB = attrB;
    }

    public void setAttrY(String attrY) {
        this.attrY = attrY;
    }

    public void setAttrZ(String attrZ) {
        this.attrZ = attrZ;
    }

    /**
     * Takes a long, unlike every other setter here, which take a String. Callers holding text must
     * convert it first.
     */
    public void setAttrO(long attrO) {
        this.attrO_long = attrO;
    }

    public void setAttrT(String attrT) {
        this.attrT = attrT;
    }

    public void setAttrU(String attrU) {
        this.attrU = attrU;
    }

    public void setAttrW(String attrW) {
        this.attrW = attrW;
    }

    public void setAttrV(String attrV) {
        this.attrV = attrV;
    }

    public void setAttrX(String attrX) {
        this.attrX = attrX;
    }

    public void setAttrG(String attrG) {
        this.attrG = attrG;
    }

    public void setAttrS(String attrS) {
        this.attrS = attrS;
    }

    public void setAttrR(String attrR) {
        this.attrR = attrR;
    }

    public void setAttrF(String attrF) {
        this.attrF = attrF;
    }

    public void setAttrN(String attrN) {
        this.attrN = attrN;
    }

    public void setAttrCapD(String attrCapD) {
        this.attrCapD = attrCapD;
    }

    public void setAttrM(String attrM) {
        this.attrM = attrM;
    }

    public void setAttrL(String attrL) {
        this.attrL = attrL;
    }

    public void setAttrCapB(String attrCapB) {
        this.attrCapB = attrCapB;
    }

    public void setAttrCapA(String attrCapA) {
        this.attrCapA = attrCapA;
    }

    /**
     * Returns the stored reference as it is; null means the setter was never called or was passed
     * null.
     */
    public String getAttrA() {
        return attrA;
    }

    public void setAttrE(String attrE) {
        this.attrE = attrE;
    }


    public String getAttrB() {
        return attrB;
    }

    public void setAttrJ(String attrJ) {
        this.attrJ = attrJ;
    }


    public String getAttrY() {
        return attrY;
    }

    public void setAttrI(String attrI) {
        this.attrI = attrI;
    }


    public String getAttrZ() {
        return attrZ;
    }

    public void setAttrCapG(String attrCapG) {
        this.attrCapG = attrCapG;
    }


    public String getAttrT() {
        return attrT;
    }

    public void setAttrD(String attrD) {
        this.attrD = attrD;
    }


    public String getAttrU() {
        return attrU;
    }

    public void setAttrQ(String attrQ) {
        this.attrQ = attrQ;
    }


    public String getAttrW() {
        return attrW;
    }

    public void setAttrP(String attrP) {
        this.attrP = attrP;
    }


    public String getAttrV() {
        return attrV;
    }

    public void setAttrK(String attrK) {
        this.attrK = attrK;
    }


    public String getAttrX() {
        return attrX;
    }

    public void setAttrH(String attrH) {
        this.attrH = attrH;
    }


    public String getAttrG() {
        return attrG;
    }

    public void setAttrC(String attrC) {
        this.attrC = attrC;
    }


    public String getAttrS() {
        return attrS;
    }

    public void setAttrCapC(String attrCapC) {
        this.attrCapC = attrCapC;
    }


    public String getAttrR() {
        return attrR;
    }

    public void setAttrCapE(String attrCapE) {
        this.attrCapE = attrCapE;
    }


    public String getAttrF() {
        return attrF;
    }

    public void setAttrCapF(String attrCapF) {
        this.attrCapF = attrCapF;
    }


    public String getAttrN() {
        return attrN;
    }


    public String getAttrCapD() {
        return attrCapD;
    }


    public String getAttrM() {
        return attrM;
    }


    public String getAttrL() {
        return attrL;
    }


    public String getAttrCapB() {
        return attrCapB;
    }


    public String getAttrCapA() {
        return attrCapA;
    }


    public String getAttrE() {
        return attrE;
    }


    public String getAttrJ() {
        return attrJ;
    }


    public String getAttrI() {
        return attrI;
    }


    public String getAttrCapG() {
        return attrCapG;
    }


    public String getAttrD() {
        return attrD;
    }


    public String getAttrQ() {
        return attrQ;
    }


    public String getAttrP() {
        return attrP;
    }


}
