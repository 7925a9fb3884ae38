package com.company.product.services.settings.version;

import java.util.Date;

public class BaseProductVersion {


    private String company;
    private String companyFull;
    private String productName;
    private String version;
    private String shortVersion;
    private String build;
    /**
     * Build time as epoch milliseconds. It may be null, and toString then prints an empty value.
     */
    private Long buildTimestamp;
    private String copyright;


    public BaseProductVersion(String company, String companyFull, String productName, String version, String shortVersion, String build, Long buildTimestamp, String copyright) {
        this.company = company;
        this.companyFull = companyFull;
        this.productName = productName;
        this.version = version;
        this.shortVersion = shortVersion;
        this.build = build;
        this.buildTimestamp = buildTimestamp;
        this.copyright = copyright;
    }


    public String getCompanyFull() {
        return companyFull;
    }

    public String getCompany() {
        return company;
    }

    public String getProductName() {
        return productName;
    }

    public String getVersion() {
        return version;
    }

    public String getShortVersion() {
        return shortVersion;
    }

    public String getBuild() {
        return build;
    }

    /**
     * Parses build as a decimal integer on each call; a null or non-numeric build such as "1.2"
     * throws NumberFormatException.
     */
    public Integer getBuildNumber() {
        return Integer.valueOf(build);
    }

    public String getCopyright() {
        return copyright;
    }

    public Long getBuildTimestamp() {
        return buildTimestamp;
    }

    @Override
    public String toString() {
        // The timestamp is turned into text through java.util.Date, which formats it in the JVM
        // default time zone.
        return "BaseProductVersion{" +
                "company='" + company + '\'' +
                ",\n companyFull='" + companyFull + '\'' +
                ",\n productName='" + productName + '\'' +
                ",\n version='" + version + '\'' +
                ",\n shortVersion='" + shortVersion + '\'' +
                ",\n build='" + build + '\'' +
                ",\n buildTimestamp='" + (buildTimestamp == null ? "" : new Date(buildTimestamp).toString()) + '\'' +
                ",\n copyright='" + copyright + '\'' +
                '}';
    }
}
