/*
 * Edits a walk-in check-in through a form: its service provider, a main service plus up to four
 * extra services, and its status. The owner sets the visibility and behaviour flags and the
 * customer before the view is built. onCreateView finds the form items, and onViewCreated fills
 * the visible ones from the model and builds the title. validate checks the required fields, and
 * formToModel then writes the visible fields back into the walk-in, and into its linked
 * appointment for the provider. When PIN checking is on, picking an employee asks for that
 * employee's PIN and clears the choice when it is cancelled.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditCheckInFragment extends ICFragment implements Form.EventListener {

    private Form mForm;
    private DBWalkInCustomer mWalkInCustomer;
    private OptionFormItem mProviderFormItem;
    private OptionFormItem mServiceFormItem;
    private OptionFormItem mStatusFormItem;
    private List<DBProductService> mServices;
    private View mAddServiceButton;
    private LinearLayout mAdditionalServicesLayout;
    /**
     * Caps the number of extra service rows. The add button is hidden while the layout holds this
     * many rows.
     */
    private final int MAX_ADDITIONAL_SERVICES = 4;
    private boolean mShowProviders = true;
    private boolean mShowServices = true;
    private boolean mShowStatus = false;
    private boolean mAskPinOnProviderSelect = false;
    private boolean mProviderMandatory = false;
    /**
     * Kept in the same order as the child views of mAdditionalServicesLayout, so one index
     * addresses both a row and its form item.
     */
    private List<OptionFormItem> mAdditionServiceFormItems = new ArrayList<>();

    public void setProvidersVisible(boolean isProvidersVisible) {
        this.mShowProviders = isProvidersVisible;
    }

    public void setServicesVisible(boolean isServicesVisible) {
        this.mShowServices = isServicesVisible;
    }

    public void setStatusVisible(boolean isStatusVisible) {
        mShowStatus = isStatusVisible;
    }

    public void setAskPinOnProviderSelect(boolean askPinOnProviderSelect) {
        mAskPinOnProviderSelect = askPinOnProviderSelect;
    }

    public void setProviderMandatory(boolean providerMandatory) {
        this.mProviderMandatory = providerMandatory;
    }

    public void setWalkInCustomer(DBWalkInCustomer walkInCustomer) {
        this.mWalkInCustomer = walkInCustomer;
    }

    public EditCheckInFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);

        mForm = (Form) view.findViewById(R.id.form);
        mProviderFormItem = (OptionFormItem) view.findViewById(R.id.service_provider_item);
        mServiceFormItem = (OptionFormItem) view.findViewById(R.id.service_item);
        mStatusFormItem = (OptionFormItem) view.findViewById(R.id.service_status_item);
        mAdditionalServicesLayout = (LinearLayout) view.findViewById(R.id.additional_services_layout);
        mAddServiceButton = view.findViewById(R.id.add_service_button);
        // When a provider is optional, an empty choice stays in the list, so the provider can be
        // left unset.
        mProviderFormItem.setAlwaysShowEmptyValue(!mProviderMandatory);
        mAddServiceButton.setOnClickListener(mAddServiceClickListener);
        mForm.setListener(this);

        return view;
    }

    private View.OnClickListener mAddServiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addAdditionalService();
        }
    };

    /**
     * Each call inflates one row, fills it with the service options loaded in onViewCreated, and
     * records its form item. At four rows, further calls do nothing.
     */
    private void addAdditionalService() {
        if (mAdditionalServicesLayout.getChildCount() >= MAX_ADDITIONAL_SERVICES) {
            return;
        }


        // The form supplies the layout parameters, but the row is attached to the extra-services
        // layout on the next line.
        final View serviceLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_addition_service, mForm, false);
        mAdditionalServicesLayout.addView(serviceLayout);
        final View removeServiceButton = serviceLayout.findViewById(R.id.remove_addition_service);
        final OptionFormItem optionFormItem = (OptionFormItem) serviceLayout.findViewById(R.id.additional_service_item);
        optionFormItem.setOptionsModels(mServices);
        mAdditionServiceFormItems.add(optionFormItem);
        removeServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, because earlier removals shift the
                // position of this row.
                int position = mAdditionalServicesLayout.indexOfChild(serviceLayout);
                removeService(position);
            }
        });
        // Hides the add button once the row just added reaches the cap. For example, adding the
        // fourth row hides it.
        if (mAdditionalServicesLayout.getChildCount() == MAX_ADDITIONAL_SERVICES) {
            mAddServiceButton.setVisibility(View.GONE);
        }
    }

    private void removeService(int position) {
        // Ignores an index outside 0 to childCount-1. Otherwise, the view and its form item are
        // removed at the same index, so the two lists stay aligned.
        if (position < 0 || mAdditionalServicesLayout.getChildCount() - 1 < position) {
            return;
        }
        mAdditionalServicesLayout.removeViewAt(position);
        mAdditionServiceFormItems.remove(position);
        // Removing any row takes the count below the cap, so the add button comes back.
        if (mAdditionalServicesLayout.getChildCount() < MAX_ADDITIONAL_SERVICES) {
            mAddServiceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdditionalServicesLayout.setDividerDrawable(ICAppearanceManager.drawableFromCurrentTheme(android.R.attr.listDivider));

        // With no walk-in set, the form stays unfilled and the title is not set.
        if (mWalkInCustomer == null) {
            return;
        }
        // The title depends on which sections are shown. Both sections give "Select service
        // provider and service", providers only give "Select service provider", and services only
        // give "Select service". Showing the status replaces all of these with "Edit check-in".
        StringBuilder title = new StringBuilder("Select");
        if (mShowProviders) {
            final List<DBEmployee> providers = DBEmployee.getSalesPersons();
            mProviderFormItem.setOptionsModels(providers);
            mProviderFormItem.setDropDownItemDrawListener(new OptionFormItem.DropDownItemDrawListener() {
                @Override
                public void onDropDownItemDraw(View view, int position) {
                    // Row 0 is not drawn as an employee. Row n maps to providers[n-1], so for
                    // example row 3 shows the third sales person. Each name is followed by a note
                    // when that person is not available at the current time.
                    if (position == 0) {
                        return;
                    }
                    DBEmployee employee = providers.get(position - 1);
                    String availabilityString = employee.isAvailableAt(new Date()) ?
                            "" : LocalizationManager.getString(R.string.provider_not_scheduled);

                    String template = "%s  <font color='%s'>%s</font>";
                    String fullTemplate = String.format(template, employee.fullName, AppearanceManager.hexColorFromResource(R.color.text_title_light), availabilityString);

                    TextView fontRobotoLightTextView = (TextView) view.findViewById(android.R.id.text1);
                    fontRobotoLightTextView.setText(Html.fromHtml(fullTemplate), TextView.BufferType.SPANNABLE);
                }
            });
            // Preselects the stored provider, when one exists.
            if (mWalkInCustomer.employeeId != null) {
                DBEmployee employee = DBEmployee.findById(DBEmployee.class, mWalkInCustomer.employeeId);
                mProviderFormItem.setValue(employee);
            }
            title.append(" service provider");
            if (mShowServices) {
                title.append(" and");
            }
        } else {
            mProviderFormItem.setHidden(true);
        }
        if (mShowServices) {
            // Offers only current services whose rmptProductTypeId is null, sorted by name. The
            // same list also fills every extra service row.
            mServices = DBProductService.getCurrentServicesSelection().and("rmptProductTypeId is NULL").orderBy("name ASC").execute();
            mServiceFormItem.setOptionsModels(mServices);
            List<Integer> servicesIds = mWalkInCustomer.getServicesIds();
            // The first stored service id fills the main picker, and each later id gets its own
            // extra row. For example, ids [5, 9, 2] put 5 in the main picker and 9 and 2 in two
            // extra rows.
            for (int i = 0; i < servicesIds.size(); i++) {
                if (i == 0) {
                    DBProductService currentService = DBProductService.findById(DBProductService.class, servicesIds.get(i));
                    mServiceFormItem.setValue(currentService);
                } else {
                    showAdditionalService(servicesIds.get(i));
                }
            }
            title.append(" service");
        } else {
            mServiceFormItem.setHidden(true);
            mAddServiceButton.setVisibility(View.GONE);
        }

        if (mShowStatus) {
            title = new StringBuilder("Edit check-in");
            mStatusFormItem.setOptionsModels(DBWalkInCustomer.CheckInStatus.getStatusesListForDisplay());

            DBWalkInCustomer.CheckInStatus status = DBWalkInCustomer.CheckInStatus.fromWalkInStatus(mWalkInCustomer.status);
            mStatusFormItem.setValue(status);
        } else {
            mStatusFormItem.setHidden(true);
        }
        getNavigationItem().setTitle(title);
    }

    /**
     * Relies on addAdditionalService appending its form item last, so the value is set on the item
     * at the end of the list.
     */
    public void showAdditionalService(int serviceId) {
        addAdditionalService();

        DBProductService additionalService = DBProductService.findById(DBProductService.class, serviceId);
        mAdditionServiceFormItems.get(mAdditionServiceFormItems.size() - 1).setValue(additionalService);
    }

    /**
     * The provider counts as required only when it is mandatory and shown, and the service only
     * when it is shown. The first missing field is marked, and the check stops there.
     */
    public boolean validate() {
        if (mProviderMandatory && !mProviderFormItem.isHidden() && mProviderFormItem.getValue() == null) {
            mProviderFormItem.showFailedValidationState();
            return false;
        }
        if (!mServiceFormItem.isHidden() && mServiceFormItem.getValue() == null) {
            mServiceFormItem.showFailedValidationState();
            return false;
        }
        return true;
    }

    /**
     * Only the sections that were shown are written back. Hidden sections keep their values in the
     * model.
     */
    public DBWalkInCustomer formToModel() {
        if (mShowProviders) {
            // An empty provider choice stores null. Any linked appointment is given the same
            // employee and saved without its relations.
            mWalkInCustomer.employeeId = getEntityValueId(mProviderFormItem);
            DBBooking appointment = mWalkInCustomer.getAppointment();
            if (appointment != null) {
                appointment.setEmployee(mWalkInCustomer.getEmployee());
                appointment.saveWithoutRelations();
            }
        }
        if (mShowServices) {
            // The main service comes first, then the extra rows in order, and empty pickers are
            // skipped. For example, main 12 with extra rows [empty, 7] stores [12, 7].
            List<Integer> servicesIds = new ArrayList<>();
            Integer firstServiceId = getEntityValueId(mServiceFormItem);
            if (firstServiceId != null) {
                servicesIds.add(firstServiceId);
            }
            for (OptionFormItem additionalService : mAdditionServiceFormItems) {
                Integer serviceId = getEntityValueId(additionalService);
                if (serviceId != null) {
                    servicesIds.add(serviceId);
                }
            }
            mWalkInCustomer.setServicesIds(servicesIds);
        }
        if (mShowStatus) {
            DBWalkInCustomer.CheckInStatus currentStatus = (DBWalkInCustomer.CheckInStatus) mStatusFormItem.getValue();
            // This compares the status stored before the overwrite below. The start date is
            // stamped only when a CheckedIn walk-in is set to InService.
            if (mWalkInCustomer.status == DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId()
                    && currentStatus == DBWalkInCustomer.CheckInStatus.InService) {
                mWalkInCustomer.serviceStartDate = DateUtil.sqlNow();
            }
            mWalkInCustomer.status = currentStatus.getStatusId();
        }

        return mWalkInCustomer;
    }

    /**
     * Returns the server id of the selected entity, or null when nothing is selected.
     */
    private Integer getEntityValueId(OptionFormItem item) {
        SyncableEntity entity = (SyncableEntity) item.getValue();
        if (entity == null) {
            return null;
        }
        return entity.serverId;
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // Only runs when PIN checking is on. Only an employee value triggers it, so a service
        // choice never asks for a PIN.
        if (!mAskPinOnProviderSelect) {
            return;
        }
        if (value instanceof DBEmployee) {
            DBEmployee employee = (DBEmployee) value;
            Runnable cancelCallback = new Runnable() {
                @Override
                public void run() {
                    // The same runnable is passed twice to the PIN dialog, and it clears the
                    // provider. Setting null does not trigger a new PIN prompt, because null is
                    // not a DBEmployee.
                    mProviderFormItem.setValue(null);
                }
            };
            PincodeDialog.authorizeAsEmployee(employee, R.string.enter_service_providers_password, null, cancelCallback, cancelCallback);
        }
    }
}
