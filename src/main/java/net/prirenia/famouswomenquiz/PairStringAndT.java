package net.prirenia.famouswomenquiz;

public class PairStringAndT<T> {
    private String first;
    private T second;

    public PairStringAndT(String first, T second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    /*
    Получить второй компонент пары. Перед тем, как использовать возвращаемое значение, необходимо проверить его класс с помощью метода getSecondClass.
     */
    public T getSecond() {
        return second;
    }

    /*
    Выяснить класс второго компонента пары.
     */
    public Class<? extends Object> getSecondClass() {
        // Throws NullPointerException when the second component is null.
        return second.getClass();
    }
}
