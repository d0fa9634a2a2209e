/*
 * Wraps the proposition built from the project holder in a document, and can serialize that
 * document to pretty-printed JSON bytes with Jackson. getJsonBytes calls map itself, so callers
 * only need to supply the holder.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.projectfileexport.rbc.mypermit.Document;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DocumentMapper {

    private PropositionMapper propositionMapper;

    public DocumentMapper(PropositionMapper propositionMapper) {
        this.propositionMapper = propositionMapper;
    }

    public Document map(PebProjectHolder pebProjectHolder) {
        Document document = new Document();
        document.proposition = propositionMapper.map(pebProjectHolder);
        return document;
    }

    /**
     * A new ObjectMapper is created on each call, and its default settings pick up the document's
     * public fields. If writing throws an IOException, the stack trace is printed and null is
     * returned instead of bytes, so callers must handle a null result.
     */
    public byte[] getJsonBytes(PebProjectHolder pebProjectHolder){
        Document doc = map(pebProjectHolder);
        ObjectMapper mapper = new ObjectMapper();
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mapper.writerWithDefaultPrettyPrinter().writeValue(baos, doc);
            return baos.toByteArray();
        }catch (IOException e ){
            e.printStackTrace();
        }
        return null;
    }
}
