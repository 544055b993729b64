/*
 * Persists one item of a restaurant floor plan (a table, wall, flower, area or text) with its
 * position, size, rotation, status and order link, and builds the drawable that shows it. Type,
 * shape and status are stored as int ids. Lookups turn them back into enums and fall back to a
 * default on an unknown id. Positions and sizes are stored divided by a view scale, so callers
 * pass the same scale when reading and writing them. Orders and sections are linked by both server
 * id and mobile id, and the server id is tried first.
 */
package com.velmeren.DB.Models.Restaurant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

import androidx.core.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBRestaurantObject", id = "_id")
public class DBRestaurantObject extends SyncableEntity {

    /**
     * Both constants are in dp; getDrawable multiplies them by the screen density.
     */
    public static final int STROKE_WIDTH = 1;
    public static final int CORNER_RADIUS = 5;

    /**
     * Ids are not consecutive: 0, 1, 2 and 5. Each status carries a fill color resource and a
     * stroke color resource, which getDrawable uses.
     */
    public enum Status {
        Available(0, R.color.restaurant_table_status_available, R.color.restaurant_table_stroke_status_available),
        Occupied(1, R.color.restaurant_table_status_occupied, R.color.restaurant_table_stroke_status_occupied),
        BillPrinted(2, R.color.restaurant_table_status_bill_printed, R.color.restaurant_table_stroke_status_bill_printed),
        Reserved(5, R.color.restaurant_table_status_reserved, R.color.restaurant_table_stroke_status_reserved);

        public final int id;
        public final int color;
        public final int strokeColor;

        Status(int value, int colorRes, int strokeColorRes) {
            color = colorRes;
            id = value;
            strokeColor = strokeColorRes;
        }

        /**
         * An id with no match, such as 3, yields Available rather than null.
         */
        public static Status fromId(int id) {
            for (Status status : Status.values()) {
                if (status.id == id) {
                    return status;
                }
            }

            return Status.Available;
        }
    }

    public enum Type {
        Table(0, true),
        Wall(1, false),
        Flower(4, false),
        Area(5, true),
        Text(6, true);

        private final boolean editable;
        private final int id;

        Type(int id, boolean editable) {
            this.id = id;
            this.editable = editable;
        }

        /**
         * An unknown id yields Table, so an unrecognized row is treated as a table.
         */
        public static Type typeWithId(int id) {
            for (Type type : Type.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return Type.Table;
        }

        public boolean isEditable() {
            return editable;
        }

        public int getId() {
            return id;
        }
    }

    public enum Shape {
        Rectangle(0, GradientDrawable.RECTANGLE),
        Oval(1, GradientDrawable.OVAL);

        public final int id;
        public final int shapeResource;

        Shape(int id, int res) {
            this.shapeResource = res;
            this.id = id;
        }

        /**
         * Unknown ids fall back to Rectangle.
         */
        public static Shape shapeWithId(int id) {
            for (Shape shape : Shape.values()) {
                if (shape.id == id) {
                    return shape;
                }
            }
            return Shape.Rectangle;
        }
    }

    @Column
    public Integer companyId;

    @Column
    public Float coordinateX = 0f;

    @Column
    public Float coordinateY = 0f;

    @Column
    public Float rotation = 0f;

    /**
     * Width and height have no default, and getAbsoluteWidth and getAbsoluteHeight unbox them, so
     * they must be set before those are called.
     */
    @Column
    public Float width;

    @Column
    public Float height;

    @Column
    public int capacity;

    @Column
    public int status;

    @Column
    public int tableType;

    @Column
    public int shape;

    @Column
    public String name;

    @Column
    public String texture;

    @Column
    public Integer sectionId;

    @Column
    public Long sectionMobileId;

    @Column
    public Integer orderId;

    @Column
    public Long orderMobileId;

    /**
     * Only setOrder and reloadOrder set this; getOrder returns it before any database lookup.
     */
    private DBOrder mOrder;

    /**
     * A row built without arguments is a rectangular wall until its columns are filled.
     */
    public DBRestaurantObject() {
        this(DBRestaurantObject.Type.Wall, Shape.Rectangle);
    }

    public DBRestaurantObject(Type type, Shape shape) {
        this.tableType = type.id;
        this.shape = shape.id;
    }

    public Status getStatus() {
        return Status.fromId(this.status);
    }

    public void setStatus(Status status) {
        this.status = status.id;
    }

    /**
     * Without a cached order, this looks up by server id first and then by mobile id. A result
     * found this way is not stored in mOrder, so each call queries again. Returns null when
     * neither id is set.
     */
    public DBOrder getOrder() {
        if (mOrder != null) {
            return mOrder;
        }
        if (orderId != null) {
            return DBOrder.findById(DBOrder.class, orderId);
        }
        if (orderMobileId != null) {
            return DBOrder.findByMobileId(DBOrder.class, orderMobileId);
        }
        return null;
    }

    /**
     * Copies both ids of the order, so the link holds whether or not the order has a server id
     * yet, and passes this object's name to the order as its reference. Passing null clears both
     * ids.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;

        if (order == null) {
            orderId = null;
            orderMobileId = null;
            return;
        }

        orderId = order.serverId;
        orderMobileId = order.mobileId;
        order.setOrderReference(name);
    }

    /**
     * Clearing the cache first makes getOrder go to the database instead of returning the old
     * object.
     */
    public void reloadOrder() {
        mOrder = null;
        mOrder = getOrder();
    }

    public Shape getShape() {
        return Shape.shapeWithId(shape);
    }

    public Type getType() {
        return Type.typeWithId(tableType);
    }

    /**
     * Stored coordinates are relative: setRelativeX(300, 1.5) stores 200, and getAbsoluteX(1.5)
     * gives 300 back. A scale of zero would store an infinite or NaN value.
     */
    public float getAbsoluteX(float scale) {
        return (coordinateX * scale);
    }

    public void setRelativeX(float absoluteX, float scale) {
        coordinateX = absoluteX / scale;
    }

    public float getAbsoluteY(float scale) {
        return (coordinateY * scale);
    }

    public void setRelativeY(float absoluteY, float scale) {
        coordinateY = absoluteY / scale;
    }

    public float getAbsoluteWidth(float scale) {
        return (width * scale);
    }

    public void setRelativeWidth(float absoluteWidth, float scale) {
        width = absoluteWidth / scale;
    }

    public float getAbsoluteHeight(float scale) {
        return (height * scale);
    }

    public void setRelativeHeight(float absoluteHeight, float scale) {
        height = absoluteHeight / scale;
    }

    public void setSection(DBRestaurantSection section) {
        sectionId = section.serverId;
        sectionMobileId = section.mobileId;
    }

    public void clearOrder() {
        setOrder(null);
        setStatus(DBRestaurantObject.Status.Available);
    }

    /**
     * Matches on server id when the order has one, else on mobile id. Returns null when the order
     * has neither id or no row matches. executeSingle returns one row even if several share the
     * order.
     */
    public static DBRestaurantObject findWithOrder(DBOrder order) {
        From query = new Select().from(DBRestaurantObject.class);

        if (order.serverId != null) {
            return query
                    .where("orderId = ?", order.serverId)
                    .executeSingle();
        }

        if (order.mobileId != null) {
            return query
                    .where("orderMobileId = ?", order.mobileId)
                    .executeSingle();
        }

        return null;
    }

    /**
     * Uses the same matching as findWithOrder but returns every row. Returns null, not an empty
     * list, when the order has no id.
     */
    public static List<DBRestaurantObject> findAllWithOrder(DBOrder order) {
        From query = new Select().from(DBRestaurantObject.class);

        if (order.serverId != null) {
            return query
                    .where("orderId = ?", order.serverId)
                    .execute();
        }

        if (order.mobileId != null) {
            return query
                    .where("orderMobileId = ?", order.mobileId)
                    .execute();
        }

        return null;
    }

    /**
     * Area items take a fixed area fill color, while every item takes its stroke color from its
     * status. With a density of 2, the stroke is 2 pixels and rectangles get a 10 pixel corner
     * radius. The cast truncates, so a density of 1.5 gives a 1 pixel stroke.
     */
    public GradientDrawable getDrawable(Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();

        int colorRes;
        if (this.getType() == Type.Area) {
            colorRes = R.color.restaurant_area;
        } else {
            colorRes = this.getStatus().color;
        }

        drawable.setShape(this.getShape().shapeResource);
        drawable.setColor(resources.getColor(colorRes));
        drawable.setStroke((int) (STROKE_WIDTH * density),
                                    resources.getColor(this.getStatus().strokeColor));
        if (this.getShape() == Shape.Rectangle) {
            drawable.setCornerRadius(CORNER_RADIUS * density);
        }

        return drawable;
    }

    /**
     * Rows marked deleted are left out, and an empty list is returned when getRelationClause
     * yields null.
     */
    public static List<DBRestaurantObject> findAllInSection(DBRestaurantSection section) {
        From relation = getRelationClause(
                DBRestaurantObject.class,
                new Pair<>("sectionId", section.serverId),
                new Pair<>("sectionMobileId", section.mobileId)
        );
        if (relation != null) {
            return relation
                .and("isDeleted = 0")
                .execute();
        }
        return new ArrayList<>();
    }
}
