/*
 * Returns city and postal-code records for a form type: PostalCodeRefFactory picks the table, and
 * the result is then sorted. Project-specific types and the default branch drop records whose
 * postal code is null or empty, while energy-performance-dossier types keep every record. The
 * project is read once, when the service is created.
 */
package com.quasara.peb.model.ref.administrative;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PostalCodeService extends AbstractService {

    private PostalCodeRefFactory postalCodeRefFactory = PostalCodeRefFactory.getInstance();
    /**
     * Captured at construction, so a project placed in the model later is not seen by this service
     * instance.
     */
    private Project project = EnergyStructureModel.getInstance().getProject();

    public PostalCodeService(ServiceOptions... serviceOptions) {
        this.addServiceOptions(serviceOptions);
    }

    public PostalCodeService() {
    }

    public void orderByPostalCode(List<CityPostalCode> cityPostalCodes) {
        // Only a missing or non-Flemish project is sorted; a Flemish project keeps the table's
        // order. The sort is by String, with nulls last: [1050, null, 1000] becomes [1000, 1050,
        // null], and "9000" sorts after "10000".
        if (null == project || !project.isVL()) {
            cityPostalCodes.sort(Comparator.comparing(CityPostalCode::getPostalCode, Comparator.nullsLast(Comparator.naturalOrder())));
        }
    }

    public List<CityPostalCode> getCityPostalCode(PostalCodeRefFactory.SelectionFormType restriction) {
        List<CityPostalCode> cityPostalCode;
        switch (restriction) {
            case PROJECT_SPECIFIC_2019:
            case PROJECT_SPECIFIC_2025:
            case PROJECT_SPECIFIC:
                // isNotEmpty removes records whose postal code is null or "".
                cityPostalCode = postalCodeRefFactory.getRestrictedCodePostalRef(project, restriction).getRecords().stream()
                        .filter(restrictedCodePostalRecord -> StringUtils.isNotEmpty(restrictedCodePostalRecord.getPostalCode())).collect(Collectors.toList());
                break;
            case ENERGY_PERFORMANCE_DOSSIER:
            case ENERGY_PERFORMANCE_DOSSIER_2019:
            case ENERGY_PERFORMANCE_DOSSIER_2025:
                // No filter here, so records with empty postal codes are kept.
                cityPostalCode = postalCodeRefFactory.getRestrictedCodePostalRef(project, restriction).getRecords();
                break;
            default:
                // PARTICIPANT lands here: the three tables are merged in Brussels, Wallonia,
                // Flanders order, then filtered.
                cityPostalCode = postalCodeRefFactory.getAllPostalCodeRefs().stream()
                        .flatMap(iPostalCodeRef -> iPostalCodeRef.getRecords().stream())
                        .filter(restrictedCodePostalRecord -> StringUtils.isNotEmpty(restrictedCodePostalRecord.getPostalCode()))
                        .collect(Collectors.toList());
                break;
        }
        // Sorts the list in place, after filtering.
        orderByPostalCode(cityPostalCode);
        return cityPostalCode;
    }
}
