package dao;

/**
 * The portfolio items DAO; app.dao.PortfolioItemQueries implements it, and the portfolio
 * repository (app.db.PortfolioDao) runs the queries on its fields.
 */
public interface PortfolioItemDao {
}
