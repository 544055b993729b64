/*
 * Keeps one Validations set for terminal builders; execute checks the builder against it and
 * returns null.
 */
package com.global.sdk.builders;

import com.global.sdk.builders.validations.Validations;
import com.global.sdk.utilities.exceptions.ApiException;

public abstract class TerminalBaseBuilder<TResult> {
    protected Validations _validations;

    public TerminalBaseBuilder() {
        _validations = new Validations();
        // This runs the subclass override before the subclass's own fields are initialized; the
        // overrides shown touch only _validations.
        this.setParamValidations();
    }
    
    public TResult execute() throws ApiException {
        _validations.validate(this);

        return null;
    }

    protected abstract void setParamValidations();
    protected abstract void setupValidations();
}
