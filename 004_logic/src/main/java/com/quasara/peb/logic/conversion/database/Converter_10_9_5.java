/*
 * Upgrades records older than 10.9.5 by reworking, through its producer service, each mixed
 * production system found under the record's context holders.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Converter_10_9_5 extends BaseConverter {

    @Override
    protected String getVersion() {
        return "10.9.5";
    }

    @Override
    public DatabaseRecord convert(DatabaseRecord databaseRecord) {
        // Nothing changes unless the record predates 10.9.5, and the same record object is
        // returned either way.
        if (isRecordBefore(databaseRecord)) {
            // Systems from all holders are gathered first, so the service calls run only after the
            // search has finished.
            List<MixedProductionSystem> mixedProductionSystems = new ArrayList<>();
            for (IContextHolder holder : getContextHolders(databaseRecord)) {
                mixedProductionSystems.addAll(AbstractElementUtil.getAllElement(holder, MixedProductionSystem.class));
            }
            for (MixedProductionSystem mixedProductionSystem : mixedProductionSystems) {
                // The service is requested with SOURCE_GLOBAL_LIBRARY. Sub-elements are
                // synchronized before the external heating attributes are pulled up, and that call
                // order is kept.
                MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_GLOBAL_LIBRARY);
                producerService.synchronizedSubElements();
                producerService.pullExternalHeatingAttributesUp();
            }
        }
        return databaseRecord;
    }

}
