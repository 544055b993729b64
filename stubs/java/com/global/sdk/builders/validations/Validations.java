// Stand-in for the Nucleus terminal SDK's request validation (not in the tree, not served): rules per command type on builder fields named as strings, checked before a request is sent.
package com.global.sdk.builders.validations;

import com.global.sdk.builders.TerminalTransactionBuilder;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.BuilderException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class Validations {
    private final List<ValidationTarget> _targets = new ArrayList<>();

    public ValidationTarget of(CommandType type) {
        return of(EnumSet.of(type));
    }

    public ValidationTarget of(EnumSet<CommandType> types) {
        ValidationTarget target = new ValidationTarget(types);
        _targets.add(target);
        return target;
    }

    /** Throws BuilderException naming the first field whose rule fails for the builder's command. */
    public void validate(Object builder) throws ApiException {
        CommandType type = builder instanceof TerminalTransactionBuilder
                ? ((TerminalTransactionBuilder<?>) builder).getCommandType() : null;
        for (ValidationTarget target : _targets) {
            if (type == null || !target.types.contains(type)) {
                continue;
            }
            boolean applies = true;
            for (ValidationClause condition : target.conditions) {
                applies &= condition.test(valueOf(builder, condition.field));
            }
            if (!applies) {
                continue;
            }
            for (ValidationClause check : target.checks) {
                Object value = valueOf(builder, check.field);
                if ((value != null || check.nullTest) && !check.test(value)) {
                    throw new BuilderException(check.field.substring(1) + " " + check.message + " for " + type + ".");
                }
            }
        }
    }

    private static Object valueOf(Object builder, String fieldName) throws BuilderException {
        for (Class<?> c = builder.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(builder);
            } catch (NoSuchFieldException e) {
                // look in the parent class
            } catch (IllegalAccessException e) {
                throw new BuilderException(e.getMessage());
            }
        }
        throw new BuilderException("No such field named: " + fieldName);
    }

    public static class ValidationTarget {
        final EnumSet<CommandType> types;
        final List<ValidationClause> conditions = new ArrayList<>();
        final List<ValidationClause> checks = new ArrayList<>();

        ValidationTarget(EnumSet<CommandType> types) {
            this.types = types;
        }

        /** A rule on the field: the target's checks fail when it fails. */
        public ValidationClause check(String field) {
            ValidationClause clause = new ValidationClause(this, field);
            checks.add(clause);
            return clause;
        }

        /** A condition on the field: the target's checks apply only when it holds. */
        public ValidationClause when(String field) {
            ValidationClause clause = new ValidationClause(this, field);
            conditions.add(clause);
            return clause;
        }
    }
}
