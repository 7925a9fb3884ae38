/*
 * Bean for one locale entry: code, display name, name, description and sort order; Lombok adds
 * getters and setters that return this for chaining.
 */
package com.company.product.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * One supported locale, as listed in localization/locale-configuration.json.
 */
@Getter
@Setter
@Accessors(chain = true)
public class LocaleConfiguration {

    private String locale;
    private String displayName;
    private String name;
    private String description;
    private int order;
}
