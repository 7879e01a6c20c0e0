/*
 * Carries a public list of BaseBookEntity results, with accessors and a toString for logging.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class RecommendBooksEntity extends BaseEntity {

    public List<BaseBookEntity> result;

    public List<BaseBookEntity> getResult() {
        return result;
    }

    public void setResult(List<BaseBookEntity> result) {
        this.result = result;
    }

    /**
     * The output starts with a comma after the brace; an empty list prints RecommendBooksEntity{,
     * result=[]}. Each element is printed through its own toString.
     */
    @Override
    public String toString() {
        return "RecommendBooksEntity{" +
                ", result=" + result +
                '}';
    }
}
