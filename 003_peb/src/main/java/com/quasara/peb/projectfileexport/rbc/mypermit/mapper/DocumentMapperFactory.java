/*
 * Assembles the whole mapper tree by hand. Each mapper that produces identifiers gets its own
 * IdentifierMapper with the key source it needs: none for agreements, the role table for roles,
 * and the affectation and nature tables for units.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

public class DocumentMapperFactory {

    /**
     * Default way to create a documentMapper.
     */
    public DocumentMapper create() {
        // Building names and unit names each get their own NameMapper and TranslationMapper
        // instances; neither class keeps per-call state, so sharing a single instance would behave
        // the same.
        return new DocumentMapper(
            new PropositionMapper(
                new IntervenorMapper(
                    new AgreementMapper(new IdentifierMapper()),
                    new RoleMapper(new IdentifierMapper(new IdentifierKeyRole()))
                ),
                new BuildingMapper(
                    new NameMapper(new TranslationMapper()),
                    new UnitMapper(
                        new NameMapper(new TranslationMapper()),
                        new AffectationMapper(new IdentifierMapper(new IdentifierKeyAffectation())),
                        new NatureMapper(new IdentifierMapper(new IdentifierKeyNature()))
                    )
                )
            )
        );
    }
}
